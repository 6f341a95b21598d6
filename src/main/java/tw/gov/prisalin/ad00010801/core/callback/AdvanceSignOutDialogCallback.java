/*
 * Lets a sign-out dialog report that the user confirmed, passing a reason string.
 */
package tw.gov.prisalin.ad00010801.core.callback;

public interface AdvanceSignOutDialogCallback {
    void onSignOutConfirmClicked(String reason);
}

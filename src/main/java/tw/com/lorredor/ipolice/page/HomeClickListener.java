/*
 * One click listener class serves the IPoliceHomePage buttons. Each instance stores the page and a
 * kind, and onClick forwards the clicked view to the static page handler that kind selects.
 * Creating one instance per button, each with its own kind, lets every home button share this
 * class without separate listener types.
 */
package tw.com.lorredor.ipolice.page;

import android.view.View;

public final class HomeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Kinds 0 to 13 each map to a distinct handler. Any value outside that range, whether
        // negative or above 13, falls through to onVoiceservClick rather than failing, so a wrong
        // kind runs that handler.
        switch (kind) {
            case 0:
                IPoliceHomePage.onFacebookClick(
                        page,
                        view
                );
                break;
            case 1:
                IPoliceHomePage.onActionMotherClick(
                        page,
                        view
                );
                break;
            case 2:
                IPoliceHomePage.onTakeRefugeClick(
                        page,
                        view
                );
                break;
            case 3:
                IPoliceHomePage.onFraudClick(
                        page,
                        view
                );
                break;
            case 4:
                IPoliceHomePage.onIllegalListClick(
                        page,
                        view
                );
                break;
            case 5:
                // Kinds 5 and 10 both concern push notices but call separate handlers:
                // onPushNoticeMenuClick here and onPushNoticeClick below.
                IPoliceHomePage.onPushNoticeMenuClick(
                        page,
                        view
                );
                break;
            case 6:
                IPoliceHomePage.onMyFavoriteClick(
                        page,
                        view
                );
                break;
            case 7:
                IPoliceHomePage.onSettingClick(
                        page,
                        view
                );
                break;
            case 8:
                IPoliceHomePage.onReportCrimeClick(
                        page,
                        view
                );
                break;
            case 9:
                IPoliceHomePage.onServApplyClick(
                        page,
                        view
                );
                break;
            case 10:
                IPoliceHomePage.onPushNoticeClick(
                        page,
                        view
                );
                break;
            case 11:
                IPoliceHomePage.onServplaceClick(
                        page,
                        view
                );
                break;
            case 12:
                IPoliceHomePage.onPoliceServiceClick(
                        page,
                        view
                );
                break;
            case 13:
                IPoliceHomePage.onTrafficClick(
                        page,
                        view
                );
                break;
            default:
                IPoliceHomePage.onVoiceservClick(
                        page,
                        view
                );
                break;
        }
    }

    /**
     * The kind must match the button this listener is attached to; nothing here checks that
     * pairing.
     */
    public HomeClickListener(IPoliceHomePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final IPoliceHomePage page;
}

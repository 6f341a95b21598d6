/*
 * Dialog button listener that carries an activity and an extra target object, both cast by kind to
 * the types their branch needs. kind 0 pairs an IPoliceHomePage with its PermissionAction to retry
 * the location permission. Any other value pairs a ReportTheCrimePage with an RxPermissions
 * instance to request the call permission.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

public final class PermissionDialogClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                IPoliceHomePage page = (IPoliceHomePage) activity;
                IPoliceHomePage.PermissionAction action = (IPoliceHomePage.PermissionAction) target;
                page.retryLocationPermission(action, dialog, which);
                break;
            }
            default: {
                ReportTheCrimePage page = (ReportTheCrimePage) activity;
                RxPermissions rxPermissions = (RxPermissions) target;
                page.requestCallPermission(rxPermissions, dialog, which);
                break;
            }
        }
    }

    public final Object target;
    public final AppCompatActivity activity;

    /**
     * Both activity and target must match the kind given here. A mismatch shows up only as a
     * ClassCastException when the button is pressed.
     */
    public PermissionDialogClick(AppCompatActivity activity, Object target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    public final int kind;
}

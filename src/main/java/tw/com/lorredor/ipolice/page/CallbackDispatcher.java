/*
 * Routes callbacks from three interfaces to static handlers on several pages through one shared
 * activity reference, which each branch casts to the page type it expects. The kind chosen at
 * construction decides the target for boolean and HTTP callbacks. The activity passed in must
 * match the branch that will run, or the cast throws ClassCastException.
 */
package tw.com.lorredor.ipolice.page;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.lorredor.ipolice.core.callback.BooleanCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.illegal.IllegalProgressPage;
import tw.com.lorredor.ipolice.page.illegal.IllegalRecorderPage;
import tw.com.lorredor.ipolice.view.dialog.ReportProgressDialog;

public final class CallbackDispatcher implements HttpService.HttpServiceCallback, BooleanCallback, ReportProgressDialog.OnReportProgressListener {
    @Override
    public void onCallback(boolean b) {
        // kind 0 sends the result to handleCallbackResult and any other value to
        // handleSecondaryCallbackResult. Both branches need an IllegalRecorderPage.
        switch (kind) {
            case 0: {
                IllegalRecorderPage page = (IllegalRecorderPage) activity;
                IllegalRecorderPage.handleCallbackResult(page, b);
                break;
            }
            default: {
                IllegalRecorderPage page = (IllegalRecorderPage) activity;
                IllegalRecorderPage.handleSecondaryCallbackResult(page, b);
                break;
            }
        }
    }

    @Override
    public void onPositive(String s) {
        // Ignores kind, so the activity must be an IllegalProgressPage whenever this object is
        // used as the report progress listener.
        IllegalProgressPage.onReportPositive((IllegalProgressPage)activity, s);
    }

    @Override
    public void onResponse(String result) {
        // For HTTP responses the same kind selects different pages. 0 expects an ActionMotherPage
        // and applies the send period; anything else expects an IPoliceHomePage and loads
        // notifications.
        switch (kind) {
            case 0:
                ActionMotherPage.applySendPeriod(
                        (ActionMotherPage) activity,
                         result
                );
                break;
            default:
                IPoliceHomePage.onNotificationLoaded(
                        (IPoliceHomePage) activity,
                         result
                );
                break;
        }
    }

    public CallbackDispatcher(AppCompatActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    public final int kind;
    public final AppCompatActivity activity;
}

/*
 * Carries what the E-duty tap prepared into the asynchronous version request. When HttpService
 * delivers the response, it hands the progress dialog, activity, intent, Bundle and raw result to
 * the listener's static handleVersionResponse, which decides whether the task page opens.
 */
package tw.com.lorredor.ipolice.page.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class VersionCheckCallback implements HttpService.HttpServiceCallback {
    public final SetPageItemClickListener listener;
    public final BeltarelProgressDialog dialog;
    public final Activity activity;
    public final Intent intent;
    public final Bundle bundle;

    public VersionCheckCallback(
            SetPageItemClickListener listener,
            BeltarelProgressDialog dialog,
            SetPage activity,
            Intent intent,
            Bundle bundle
    ) {
        this.listener = listener;
        this.dialog = dialog;
        // The constructor takes a SetPage but stores it as an Activity, which is all the handler
        // needs for dialogs and as the intent's context.
        this.activity = activity;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override
    public final void onResponse(String result) {
        SetPageItemClickListener.handleVersionResponse(
                this.listener,
                this.dialog,
                this.activity,
                this.intent,
                this.bundle,
                result
        );
    }
}

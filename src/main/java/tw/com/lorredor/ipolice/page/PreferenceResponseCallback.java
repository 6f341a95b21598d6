/*
 * HTTP callback that keeps the SharedPreferences and activity captured at creation. It hands them,
 * together with the response body, to onVerifyResponse on IPoliceHomePage$2.
 */
package tw.com.lorredor.ipolice.page;

import android.app.Activity;
import android.content.SharedPreferences;

import tw.com.lorredor.ipolice.core.service.HttpService;

public final class PreferenceResponseCallback implements HttpService.HttpServiceCallback {
    public final Activity activity;
    public final SharedPreferences preferences;
    public final IPoliceHomePage$2 owner;

    /**
     * The activity parameter is typed IPoliceHomePage but stored as a plain Activity, so
     * onVerifyResponse receives only the Activity view of it.
     */
    public PreferenceResponseCallback(IPoliceHomePage$2 owner, SharedPreferences preferences, IPoliceHomePage activity) {
        this.owner = owner;
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public final void onResponse(String result) {
        IPoliceHomePage$2.onVerifyResponse(
                owner,
                preferences,
                activity,
                result
        );
    }
}

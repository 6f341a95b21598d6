/*
 * Maps a numeric menu index to one of the app's feature screens. It reports an analytics event for
 * that choice through the application object, starts the screen, and closes the calling screen
 * unless it is the main one. Indexes 0 to 7 each pick a screen; any other index opens
 * MainActivity.
 */
package tw.com.lorredor.ipolice.app.widget.helper;

import android.app.Activity;
import android.content.Intent;

import tw.com.lorredor.ipolice.MainActivity;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.actmother.ActionMotherActivity;
import tw.com.lorredor.ipolice.app.airdefenset.AirDefensetActivity;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.illegal.IllegalListActivity;
import tw.com.lorredor.ipolice.app.other.webview.FileUploadWebViewActivity;
import tw.com.lorredor.ipolice.app.policeserv.Policerservmain;
import tw.com.lorredor.ipolice.app.servapply.ServApplyListActivity;
import tw.com.lorredor.ipolice.app.servplace.ServplaceActivity;
import tw.com.lorredor.ipolice.app.voiceserv.VoiceservActivity;

public class ActivityHelper {

    /**
     * The activity's application must be an IPliceApplication, because the cast below throws
     * ClassCastException otherwise.
     */
    public static void IntentActivity(Activity activity, int Index) {

        IPliceApplication iPliceApplication = (IPliceApplication) activity.getApplication();
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), MainActivity.class);
        // These flags stay on the intent when a case below replaces the target class, so every
        // destination starts with NEW_TASK and CLEAR_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each case sends its analytics string resource and then retargets the intent. Index 3
        // also passes a title and URL as extras. An Index of 8 matches no case, sends no event and
        // keeps MainActivity as the target.
        switch (Index) {
            case 0:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_policeserv, null);
                intent.setClass(activity, Policerservmain.class);
                break;
            case 1:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_servapply, null);
                intent.setClass(activity, ServApplyListActivity.class);
                break;
            case 2:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_act_mother, null);
                intent.setClass(activity, ActionMotherActivity.class);
                break;
            case 3:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_traffic, null);
                intent.setClass(activity, FileUploadWebViewActivity.class);
                intent.putExtra("title", "交通專區");
                intent.putExtra("URL", "https://app2.police.example/Mobile_TrafficInfo/List");
                break;
            case 4:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_illegal, null);
                intent.setClass(activity, IllegalListActivity.class);
                break;
            case 5:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_servplace, null);
                intent.setClass(activity, ServplaceActivity.class);
                break;
            case 6:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_voiceserv, null);
                intent.setClass(activity, VoiceservActivity.class);
                break;
            case 7:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_takerefuge, null);
                intent.setClass(activity, AirDefensetActivity.class);
                break;
        }

        activity.startActivity(intent);

        // The main screen stays open beneath the new one, but any other caller is finished. The
        // test compares only the runtime class's simple name.
        if (!activity.getClass().getSimpleName().equals("MainActivity")) {
            activity.finish();
        }
    }

}

/*
 * Opens one of the app's feature pages from a numeric menu index and closes the calling page
 * unless it is the main screen. The index picks the target class, and one entry also passes a
 * title and the traffic list address as extras.
 */
package tw.com.lorredor.ipolice.core;

import android.app.Activity;
import android.content.Intent;

import tw.com.lorredor.ipolice.page.ActionMotherPage;
import tw.com.lorredor.ipolice.page.AirDefensetPage;
import tw.com.lorredor.ipolice.page.IPoliceHomePage;
import tw.com.lorredor.ipolice.page.ServplacePage;
import tw.com.lorredor.ipolice.page.WebViewPage;
import tw.com.lorredor.ipolice.page.fraudulent.FraudulentMainPage;
import tw.com.lorredor.ipolice.page.illegal.IllegalListPage;
import tw.com.lorredor.ipolice.page.policeService.PoliceServicePage;
import tw.com.lorredor.ipolice.page.servapply.ServApplyListPage;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservPage;

public class ActivityHelper {
    /**
     * Starts the page for type 0 to 8; any other type falls through to the home page set before
     * the switch. The caller is finished after the start call, except when its class simple name
     * is MainActivity.
     */
    public static void IntentActivity(Activity pageID, int type) {
        Intent intent = new Intent();
        // Default target, kept only when no case below matches.
        intent.setClass(pageID.getApplicationContext(), IPoliceHomePage.class);
        // NEW_TASK with CLEAR_TOP means an existing instance of the target in the task is reused
        // and the pages above it are removed.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (type) {
            case 0:
                intent.setClass(pageID, PoliceServicePage.class);
                break;
            case 1:
                intent.setClass(pageID, ServApplyListPage.class);
                break;
            case 2:
                intent.setClass(pageID, ActionMotherPage.class);
                break;
            case 3:
                intent.setClass(pageID, WebViewPage.class);
                // Extras keyed title and URL; case 3 is the only one that adds extras.
                intent.putExtra("title","交通專區");
                intent.putExtra("URL", ApiPath.GetTrafficmain);
                break;
            case 4:
                intent.setClass(pageID, IllegalListPage.class);
                break;
            case 5:
                intent.setClass(pageID, ServplacePage.class);
                break;
            case 6:
                intent.setClass(pageID, VoiceservPage.class);
                break;
            case 7:
                intent.setClass(pageID, FraudulentMainPage.class);
                break;
            case 8:
                intent.setClass(pageID, AirDefensetPage.class);
                break;
        }
        pageID.startActivity(intent);

        // Compared by simple class name string, so renaming that class changes which caller stays
        // open.
        if (!pageID.getClass().getSimpleName().equals("MainActivity"))
            pageID.finish();
    }
}

/*
 * Checks the way from iPolice's settings list into e-Patrol. With the officer's phone stored, the
 * SetPage list gains the e-Patrol entry once it loads. Clicking that entry logs in against the
 * stub server and starts AppLaunch, and the officer downloaded at login ends up in
 * EPatrolDatabase.
 */
package tw.gov.prisalin.ad00010801;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.set.SetPage;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.page.AppLaunch;

/** An officer opens e-Patrol from iPolice's settings list (DMZ login, then AppLaunch). */
public class EPatrolEntryTest extends EPatrolTestBase {

    @Test
    public void settingsItemLogsInAndOpensEPatrol() {
        // commit() rather than apply(), so the phone is stored before SetPage reads it during
        // setup.
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.myPhone, OFFICER).commit();
        SetPage set = Robolectric.buildActivity(SetPage.class).setup().get();
        // The entry is added to the list after the page is set up, so the test waits for it
        // instead of reading the list right away.
        waitUntil(() -> SetPage.getListItems(set).contains("新北E化巡簽"));
        List<?> items = SetPage.getListItems(set);
        int position = items.indexOf("新北E化巡簽");
        ((ListView) set.findViewById(tw.com.lorredor.ipolice.R.id.lvData)).performItemClick(null, position, position);
        waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(AppLaunch.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王小明", EPatrolDatabase.getInstance().getUserData().get("userName"));
    }
}

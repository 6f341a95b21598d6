/*
 * Robolectric tests for the police SOP handbook: browsing the levels down to a description with a
 * zoomable image, following, title and text search, the sync tab, and downloads that fail. setUp
 * replaces the DatabaseHelper singleton, imports the bundled database again and resets the static
 * isUpdata flag, so no local tables or flags carry over between tests. A failure is produced by
 * pointing the "ipolice.server" system property at port 1 on localhost. Every such test restores
 * the property in finally, so later requests reach the stub server again. Helpers find list
 * fragments by tag and read row text through the adapters.
 */
package tw.com.lorredor.ipolice.page.sop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltarel.ipolicedb.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.set.SetPage;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Police SOP handbook: categories, follow, search, sync, description with a zoomable image. */
public class SopJobsTest extends ServerTest {
    Application app;
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sp = UserInfo.getEncryptedSharedPreferences(app);
        // A phone and user key are stored under the UserInfo keys before any page reads them.
        sp.edit().clear().putString(UserInfo.myPhone, "0987654321").putString(UserInfo.userK, "UK-SOP").commit();
        // Clearing the static "instance" field makes getInstance build a new helper for this
        // test's application instead of reusing the one from an earlier test.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DatabaseHelper.getInstance(app).importDatabase(app.getPackageName());
        // isUpdata is static and is asserted true after a sync, so it must be reset here or it
        // would leak into the next test.
        SetPoliceSOPPage.isUpdata = false;
    }

    /** Settings > 警政SOP, with the handbook downloaded into the local tables. */
    SetPoliceSOPPage handbook() {
        SetPage set = Robolectric.buildActivity(SetPage.class).setup().get();
        // The 警政SOP row is awaited before it is clicked, and its position is looked up by title.
        waitUntil(() -> SetPage.getListItems(set).contains("警政SOP"));
        shadowOf((ListView) set.findViewById(R.id.lvData)).performItemClick(SetPage.getListItems(set).indexOf("警政SOP"));
        SetPoliceSOPPage page = Robolectric.buildActivity(SetPoliceSOPPage.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // The business tab only gets rows once the handbook has been downloaded and stored, so a
        // non-empty adapter marks the download as done.
        waitUntil(() -> tab(page, "policeSOPBusiness") != null && tab(page, "policeSOPBusiness").getAdapter().getCount() > 0);
        return page;
    }

    static ListView tab(FragmentActivity page, String tag) {
        shadowOf(getMainLooper()).idle();
        androidx.fragment.app.Fragment f = page.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null, not an exception, while the fragment is not added or has no view yet, so
        // the call can be polled inside waitUntil.
        return f == null || f.getView() == null ? null : f.requireView().findViewById(R.id.lvData);
    }

    static List<String> rows(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so the text is read even
            // for rows that are not laid out.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /** Taps a row and opens the page it starts. */
    static <T extends Activity> T open(Activity from, ListView lv, int position, Class<T> cls) {
        shadowOf(lv).performItemClick(position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started class before building, so a tap that leads to the wrong page fails
        // here with a clear mismatch.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ListView list(Activity page) {
        return page.findViewById(R.id.lvData);
    }

    @Test
    public void browseToAStepWithAZoomableImage() {
        SetPoliceSOPPage page = handbook();
        assertEquals(Arrays.asList("刑事案件", "交通事故"), rows(tab(page, "policeSOPBusiness")));
        SetPoliceSOPListPage cases = open(page, tab(page, "policeSOPBusiness"), 0, SetPoliceSOPListPage.class);
        assertEquals(Arrays.asList("竊盜案件處理", "詐欺案件處理"), rows(list(cases)));
        SetPoliceSOPListPage items = open(cases, list(cases), 0, SetPoliceSOPListPage.class);
        // At the item level, 現場處置 (position 1) leads to a list of units, while 受理竊盜報案 (position 0)
        // opens a description directly, as checked near the end.
        assertEquals(Arrays.asList("受理竊盜報案", "現場處置", "結案"), rows(list(items)));
        SetPoliceSOPListPage groups = open(items, list(items), 1, SetPoliceSOPListPage.class);
        assertEquals(Arrays.asList("派出所", "分局"), rows(list(groups)));
        SetPoliceSOPDescriptionPage steps = open(groups, list(groups), 0, SetPoliceSOPDescriptionPage.class);

        RecyclerView rv = steps.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The holder is created and bound by hand, so the row's views exist without a layout pass.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.ivProgress).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment zoom = (DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("SopDescriptionImage");
        // The zoom dialog gets the image address as its "url" argument.
        assertEquals("https://app2.ntpd.gov.tw/Files/SOP/101_1.png", zoom.requireArguments().getString("url"));
        ImageView image = zoom.requireView().findViewById(R.id.ivZoomImage);
        waitUntil(() -> image.getDrawable() != null);
        // A drawable alone is not enough: the height check shows the loaded image was also given a
        // size.
        assertTrue(image.getHeight() > 0);

        SetPoliceSOPDescriptionPage detail = open(items, list(items), 0, SetPoliceSOPDescriptionPage.class);
        RecyclerView text = detail.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = text.getAdapter().createViewHolder(text, 0);
        text.getAdapter().bindViewHolder(row, 0);
        assertTrue(((TextView) row.itemView.findViewById(R.id.tvContent)).getText().toString().startsWith("詢問被害人"));
    }

    @Test
    public void followSearchAndSync() {
        SetPoliceSOPPage page = handbook();
        SetPoliceSOPListPage cases = open(page, tab(page, "policeSOPBusiness"), 0, SetPoliceSOPListPage.class);
        SetPoliceSOPListPage items = open(cases, list(cases), 0, SetPoliceSOPListPage.class);
        // The right nav button on the item list follows the case, and the follow tab then lists
        // it.
        items.onNavBarRightClicked(items.findViewById(R.id.ibRight));
        page.findViewById(R.id.tvTab2).performClick();
        assertEquals(Arrays.asList("竊盜案件處理"), rows(tab(page, "policeSOPFollow")));

        page.onNavBarRightClicked(null);
        SetPoliceSOPSearchPage search = Robolectric.buildActivity(SetPoliceSOPSearchPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edtSopsearch)).setText("詐欺");
        // The title search finds only 詐欺案件處理; the text search for 監視器 below finds 竊盜案件處理, whose
        // content holds that word.
        search.findViewById(R.id.btnSopsearchTitle).performClick();
        SetPoliceSOPListPage found = Robolectric.buildActivity(SetPoliceSOPListPage.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("詐欺案件處理"), rows(list(found)));
        ((EditText) search.findViewById(R.id.edtSopsearch)).setText("監視器");
        search.findViewById(R.id.btnSopsearchText).performClick();
        found = Robolectric.buildActivity(SetPoliceSOPListPage.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("竊盜案件處理"), rows(list(found)));

        page.findViewById(R.id.tvTab3).performClick();
        shadowOf(getMainLooper()).idle();
        TextView status = page.getSupportFragmentManager().findFragmentByTag("policeSOPSynchronize").requireView().findViewById(R.id.tvStatus);
        // The status text moves from "update available" to "already latest" only after the update
        // button succeeds.
        waitUntil(() -> status.getText().toString().equals("目前有最新資料可以更新"));
        page.getSupportFragmentManager().findFragmentByTag("policeSOPSynchronize").requireView().findViewById(R.id.btnUpdataData).performClick();
        waitUntil(() -> status.getText().toString().equals("目前已是最新資料"));
        assertTrue(SetPoliceSOPPage.isUpdata);
        page.findViewById(R.id.tvTab2).performClick();
        // The followed case survives the update, and the loading dialog is closed afterwards.
        assertEquals(Arrays.asList("竊盜案件處理"), rows(tab(page, "policeSOPFollow")));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog or the latest one is closed, so a poll can compare
        // strings without null checks.
        TextView tv = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return tv == null ? "" : tv.getText().toString();
    }

    static TextView syncStatus(SetPoliceSOPPage page) {
        // Switches to the sync tab, then idles so its fragment is committed before the lookup.
        page.findViewById(R.id.tvTab3).performClick();
        shadowOf(getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentByTag("policeSOPSynchronize").requireView().findViewById(R.id.tvStatus);
    }

    @Test
    public void failedHandbookDownloadIsToldAndTriedAgainNextTime() {
        System.setProperty("ipolice.server", "http://127.0.0.1:1");
        try {
            SetPoliceSOPPage page = Robolectric.buildActivity(SetPoliceSOPPage.class).setup().get();
            waitUntil(() -> dialogText().equals(page.getString(R.string.dialog_data_loading_error)));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // After the error no progress dialog may remain showing.
                assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
            }
        } finally {
            System.setProperty("ipolice.server", server.baseUrl());
        }
        // Nothing was stored under SOPData, so the next visit, with the server restored, downloads
        // the handbook and fills the tab.
        assertEquals("", sp.getString("SOPData", ""));
        SetPoliceSOPPage again = Robolectric.buildActivity(SetPoliceSOPPage.class).setup().get();
        waitUntil(() -> tab(again, "policeSOPBusiness") != null && tab(again, "policeSOPBusiness").getAdapter().getCount() > 0);
    }

    @Test
    public void syncStillOffersTheUpdateUntilOneSucceeds() {
        SetPoliceSOPPage page = handbook();
        TextView status = syncStatus(page);
        waitUntil(() -> status.getText().toString().equals("目前有最新資料可以更新"));
        // The page is left without pressing update, so the newer data is still pending.
        page.finish();

        // the update was not taken: the next visit offers it again
        SetPoliceSOPPage next = Robolectric.buildActivity(SetPoliceSOPPage.class).setup().get();
        TextView nextStatus = syncStatus(next);
        waitUntil(() -> nextStatus.getText().toString().equals("目前有最新資料可以更新"));

        SetPoliceSOPListPage cases = open(next, tab(next, "policeSOPBusiness"), 0, SetPoliceSOPListPage.class);
        SetPoliceSOPListPage items = open(cases, list(cases), 0, SetPoliceSOPListPage.class);
        // Follows a case before the failed update, so the assert below shows that follows are kept
        // when the update fails.
        items.onNavBarRightClicked(items.findViewById(R.id.ibRight));
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        System.setProperty("ipolice.server", "http://127.0.0.1:1");
        try {
            next.getSupportFragmentManager().findFragmentByTag("policeSOPSynchronize").requireView().findViewById(R.id.btnUpdataData).performClick();
            waitUntil(() -> dialogText().equals(next.getString(R.string.dialog_data_loading_error)));
            assertEquals("目前有最新資料可以更新", nextStatus.getText().toString());
            // The last update time for /API/Get_SOP stays empty after the failure, so the update
            // is offered again.
            assertEquals("", String.valueOf(db.getAPIUpdateTimeData("/API/Get_SOP").get("LastUpdateTime")));
            android.database.Cursor follows = db.getListFollow();
            assertEquals(1, follows.getCount());
            follows.close();

            // the update check itself fails on a fresh visit
            SetPoliceSOPPage offline = Robolectric.buildActivity(SetPoliceSOPPage.class).setup().get();
            // On a fresh visit it is the check behind the sync tab that fails, not the download,
            // and it must also end in the error dialog with no progress dialog left.
            offline.findViewById(R.id.tvTab3).performClick();
            waitUntil(() -> dialogText().equals(offline.getString(R.string.dialog_data_loading_error)));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
            }
        } finally {
            System.setProperty("ipolice.server", server.baseUrl());
        }
    }
}

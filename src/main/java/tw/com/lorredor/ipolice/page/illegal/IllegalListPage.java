/*
 * Shows a five-entry menu list whose taps launch reporting screens. A list adapter pairs each
 * label with the icon at the same index, and a click listener dispatches on the tapped position.
 * Entries 0 and 2 need a registered phone number and show a notice instead when it is blank; entry
 * 2 also forwards the stored user key as an extra. Entry 1 hands a fixed web address to whichever
 * app handles VIEW intents, and entries 3 and 4 open their screens unconditionally.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.illegal.IllegalProgressActivity;
import tw.com.lorredor.ipolice.app.illegal.IllegalRecorderActivity;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class IllegalListPage extends IPolicePage {
    private final String[] ary_analytics_list = {"違規檢舉-影音檢舉", "違規檢舉-案件進度"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavContentView(R.layout.activity_listview_page);

        setNavTitle("違規檢舉");

        final String strUserKey = UserInfo.getEncryptedSharedPreferences(this).getString("UserK", "");/* With user key for query */

        final ListView lvMain = findViewById(R.id.lvData);
        // The label and icon arrays are parallel: the label at index i is drawn with the icon at
        // index i, and that index is the position the click listener switches on. Reordering one
        // array therefore means reordering the other and the cases below.
        String[] ary_main_list = new String[]{"影音檢舉", "影音檢舉(網頁版)", "案件進度", "違規檢舉舉發熱點", "時間攝影機"};
        int[] ary_main_icon = new int[]{R.drawable.ic_video_illegal, R.drawable.ic_video_illegal_web, R.drawable.ic_case_progress, R.drawable.ic_hot_dot, R.drawable.ic_timestamp_record};
        lvMain.setAdapter(new ArrayMainAdapter(IllegalListPage.this, ary_main_list, ary_main_icon));

        lvMain.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent();
            // The phone number is read on every tap rather than once in onCreate, so a
            // registration made elsewhere counts on the next tap without recreating the page.
            String strMyPhone = UserInfo.getMyPhone(getBaseContext());

            // Any position without a matching case does nothing.
            switch (position) {
                case 0:
                    // Because of the trim, a phone value made only of spaces counts as
                    // unregistered, the same as an empty one.
                    if (strMyPhone.trim().isEmpty())
                        UIHelper.message(IllegalListPage.this, getResources().getString(R.string.register_notice)).show();
                    else {
                        intent.setClass(IllegalListPage.this, IllegalPage.class);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    // This entry opens the report page outside the app and skips the phone check
                    // that entries 0 and 2 apply.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://tvrs.ntpd.gov.tw/Home/Report_Add")));
                    break;
                case 2:
                    if (strMyPhone.trim().isEmpty())
                        UIHelper.message(IllegalListPage.this, getResources().getString(R.string.register_notice)).show();
                    else {
                        intent.setClass(IllegalListPage.this, IllegalProgressActivity.class);
                        // Passes the user key read at tap time, alongside the phone check.
                        intent.putExtra("UserK", UserInfo.getEncryptedSharedPreferences(IllegalListPage.this).getString("UserK", ""));
                        startActivity(intent);
                    }
                    break;
                case 3:
                    intent.setClass(IllegalListPage.this, IllegalReportHotSpotPage.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent.setClass(IllegalListPage.this, IllegalRecorderActivity.class);
                    startActivity(intent);
                    break;
            }
        });
    }
}

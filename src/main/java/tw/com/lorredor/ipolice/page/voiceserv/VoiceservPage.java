/*
 * Shows a three-row list with icons and opens another page for the tapped row. handleItemClick
 * maps row 0 to VoiceservNavigationAnnouncePage with extra "type" 0, row 1 to the same page with
 * "type" 1, and row 2 to VoiceservQueryPage. On Android 10 and later, row 1 first needs background
 * location permission. Without it, a dialog is shown whose second button opens this app's system
 * settings page.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelPermission;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.fraudulent.ItemClickDispatcher;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class VoiceservPage extends IPolicePage {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("行車御守");
        initView();
    }

    private void initView() {
        // items and imgId are parallel arrays: index i gives both the label and the icon of row i.
        // They must keep the same length and the same order as the cases in handleItemClick.
        ListView lvData = findViewById(R.id.lvData);
        String[] items = {"行車導航","易肇事路段語音提醒", "查詢服務"};
        int[] imgId = {R.drawable.ic_navigation, R.drawable.ic_voice_notice, R.drawable.ic_search_service};
        lvData.setAdapter(new ArrayMainAdapter(VoiceservPage.this, items, imgId));
        lvData.setOnItemClickListener(new ItemClickDispatcher(this, 4));
    }

    /**
     * position is the zero-based row index. Positions other than 0, 1 or 2 match no case, so no
     * page is started.
     */
    public static void handleItemClick(VoiceservPage that, AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0: {
                intent.setClass(that, VoiceservNavigationAnnouncePage.class);
                intent.putExtra("type", 0);
                that.startActivity(intent);
                break;
            }
            case 1: {
                // Background location is a separate grant from Android 10 (Q) on, so the check
                // runs only there. Older versions go straight to the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 檢查背景授權權限
                    if (!BeltarelPermission.checkBackgroundLocationPermission(that)) {
                        BeltarelUtils.showMessageDialog(
                                that,
                                String.format("請前往設定->應用程式->%s->許可->將位置權限為「一律允許」。", that.getString(R.string.app_name)),
                                "取消",
                                "去設置",
                                null,
                                (dialog, which) -> openAppDetailsSettings(that, dialog, which)
                        );
                        // Returning leaves the page unopened. The user has to change the
                        // permission in settings and tap the row again.
                        return;
                    }
                }
                intent.setClass(that, VoiceservNavigationAnnouncePage.class);
                intent.putExtra("type", 1);
                that.startActivity(intent);
                break;
            }
            case 2: {
                intent.setClass(that, VoiceservQueryPage.class);
                that.startActivity(intent);
                break;
            }
        }
    }

    /**
     * dialog and which are unused and exist only to match the click-listener lambda. The
     * "package:" URI selects this app's own details screen in system settings.
     */
    public static void openAppDetailsSettings(VoiceservPage that, DialogInterface dialog, int which) {
        Uri uri = Uri.parse("package:" + that.getPackageName());
        that.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
}

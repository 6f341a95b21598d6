/*
 * Builds the online-application menu and routes each tapped row. The first two rows open the
 * in-app application and progress pages, but only once a mobile phone number is stored. The
 * remaining four rows open external web services in a browser. Full labels, short labels and icons
 * go to the adapter together, index for index. As in the police-service list, the static
 * onItemClick forwards to the private handler.
 */
package tw.com.lorredor.ipolice.page.servapply;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.fraudulent.ItemClickDispatcher;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class ServApplyListPage extends IPolicePage {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("線上申請服務");

        initView();
    }

    /** 初始化view */
    private void initView() {
        ListView lvData = findViewById(R.id.lvData);
        // arrItem, arrItemShort and iconArr must keep the same length and order, because the click
        // handler works only from the row position.
        String[] arrItem = new String[]{"申請道路事故相關資料", "申請道路事故進度",
                "另開瀏覽器應用程式開啟申請警察刑事紀錄證明書", "另開瀏覽器應用程式開啟新北市政府雲端櫃台申辦e服務",
                "另開瀏覽器應用程式開啟交通事故上傳影音平台", "另開瀏覽器應用程式開啟交通違規便民服務網"
        };
        String[] arrItemShort = new String[]{"申請道路事故相關資料", "申請道路事故進度",
                "申請警察刑事紀錄證明書", "新北市政府雲端櫃台申辦e服務", "交通事故上傳影音平台",
                "交通違規便民服務網"};
        int[] iconArr = new int[]{R.drawable.ic_online_apply, R.drawable.ic_online_apply_progress,
                R.drawable.ic_criminalrecords, R.drawable.icon_nt_logo,
                R.drawable.ic_camera_reels, R.drawable.ic_traffic_service
        };
        ArrayMainAdapter arrayMainAdapter = new ArrayMainAdapter(this, arrItem, arrItemShort, iconArr);
        lvData.setAdapter(arrayMainAdapter);
        lvData.setOnItemClickListener(new ItemClickDispatcher(this, 2));
    }

    private void onItemClickInternal(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // 取得行動電話輸入狀態
        String myPhone = UserInfo.getMyPhone(getBaseContext());

        // Positions outside 0 to 5 match no case and do nothing.
        switch (position) {
            case 0:
            case 1:
                // Trimming makes a value such as three spaces count as empty. In that case the
                // registration notice is shown and no page opens.
                if (myPhone.trim().isEmpty()) {
                    UIHelper.message(ServApplyListPage.this,
                            getResources().getString(R.string.register_notice)).show();
                    return;
                } else {
                    //跳轉至申請頁或申請進度頁
                    intent.setClass(ServApplyListPage.this,
                            position == 0 ? ServApplyPage.class : ServApplyProgressPage.class);
                    startActivity(intent);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                intent.setAction(Intent.ACTION_VIEW);
                // Positions 3, 4 and 5 each pick their own address. Only position 2 reaches the
                // last, fallback address.
                Uri uri_eli = Uri.parse(position == 3 ? "https://service.ntpc.gov.tw/eservice/Index.action" :
                        position == 4 ? "https://eacc-inv.ntpd.gov.tw/reportcase/" :
                                position == 5 ? "https://trspweb.ntpd.gov.tw/#/" :
                                        "https://eli.prisalin.gov.tw/E7WebO/index01.jsp");
                intent.setData(uri_eli);

                startActivity(intent);
                break;
        }
    }

    public static void onItemClick(ServApplyListPage page, AdapterView<?> parent, View view, int position, long id) {
        page.onItemClickInternal(parent, view, position, id);
    }
}

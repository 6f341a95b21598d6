/*
 * Lists the eight features that have operating instructions, all shown with the same icon. Tapping
 * a row opens SetOperatingInfoContentPage and passes the row's position under BundlePara.SetPage,
 * which that page uses to choose its content.
 */
package tw.com.lorredor.ipolice.page.set;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Arrays;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

/**
 * 操作說明
 */
public class SetOperatingInfoPage extends IPolicePage {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("操作說明");

        ListView lvData = (ListView) findViewById(R.id.lvData);
        String[] mainArray = {"申請道路事故資料",
                "行車御守",
                "違規檢舉",
                "行動保母",
                "拖吊查詢",
                "服務據點導航",
                "案件進度",
                "申請道路事故進度"
        };
        // One drawable id per title keeps the two arrays the same length for the adapter.
        int[] imgArray = new int[mainArray.length];
        Arrays.fill(imgArray, R.drawable.ic_operating_info);
        lvData.setAdapter(new ArrayMainAdapter(this, mainArray, imgArray));
        // position runs from 0 to 7 in mainArray order, so reordering these titles changes which
        // instructions each row opens.
        lvData.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(BundlePara.SetPage, position);
            intent.setClass(SetOperatingInfoPage.this, SetOperatingInfoContentPage.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }
}

/*
 * Shows the step-by-step operating instructions for one feature, picked by an integer index read
 * from the launching Intent's extras under BundlePara.SetPage. onCreate inflates the list layout
 * and then calls initView. initView maps the index to a navigation title, a string array and a
 * typed array of images from resources, then binds the strings and images to the ListView through
 * OperatingInfoContentAdapter. The images stay in a field so that onDestroy can recycle them when
 * the page closes.
 */
package tw.com.lorredor.ipolice.page.set;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.OperatingInfoContentAdapter;

/**
 * 操作說明
 */
public class SetOperatingInfoContentPage extends IPolicePage {
    /**
     * Held for the activity's whole lifetime because the adapter reads images from it while the
     * list scrolls; it is released only in onDestroy.
     */
    private TypedArray img;

    /**
     * 初始化畫面
     */
    private void initView() {
        // getInt returns 0 when the key is absent, so a caller that sends no index gets the road
        // accident instructions.
        Bundle bundle = getIntent().getExtras();
        int page = bundle.getInt(BundlePara.SetPage);
        // These defaults survive when the index is outside 0 to 7: the title is empty, the list
        // has no rows and img stays null.
        String title = "";
        String[] data = {};
        // Each case matches a row position in SetOperatingInfoPage, so that list's order must
        // follow these cases; for example, tapping the fifth row sends 4 and loads the towing
        // arrays.
        switch (page) {
            case 0:
                title = "道路事故申請操作說明";
                data = getResources().getStringArray(R.array.set_operating_info_servapply_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_servapply_info_img_array);
                break;
            case 1:
                title = "行車御守操作說明";
                data = getResources().getStringArray(R.array.set_operating_info_voiceserv_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_voiceserv_info_img_array);
                break;
            case 2:
                title = "違規檢舉操作說明";
                data = getResources().getStringArray(R.array.set_operating_info_illegal_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_illegal_info_img_array);
                break;
            case 3:
                title = "行動保母操作說明";
                data = getResources().getStringArray(R.array.set_operating_info_act_mother_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_act_mother_info_img_array);
                break;
            case 4:
                title = "拖吊查詢操作說明";
                data = getResources().getStringArray(R.array.set_operating_info_towing_field_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_towing_field_info_img_array);
                break;
            case 5:
                title = "服務據點導航說明";
                data = getResources().getStringArray(R.array.set_operating_info_servplace_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_servplace_info_img_array);
                break;
            case 6:
                title = "案件進度";
                data = getResources().getStringArray(R.array.set_operating_info_case_progress_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_case_progress_info_img_array);
                break;
            case 7:
                title = "申請道路事故進度";
                data = getResources().getStringArray(R.array.set_operating_info_road_case_progress_info_array);
                img = getResources().obtainTypedArray(R.array.set_operating_info_road_case_progress_info_img_array);
                break;
        }

        setNavTitle(title);
        ListView lvData = (ListView) findViewById(R.id.lvData);
        lvData.setAdapter(new OperatingInfoContentAdapter(this, data, img));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById for lvData returns
        // null until it is inflated.
        setNavContentView(R.layout.activity_listview_page);
        initView();
    }

    @Override
    protected void onDestroy() {
        // img is null when no case matched, so the check avoids recycling nothing.
        if (img != null) {
            img.recycle();
        }
        super.onDestroy();
    }
}

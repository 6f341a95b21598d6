/*
 * Menu screen for illegal-activity reporting that opens a different feature for each tapped row.
 * onCreate sets the layout and title, fills the list from a string array and an icon array through
 * ListMainAdapter, opens the "UserInfo" preferences, and loads a prompt sound. Rows 0 and 2 need a
 * stored phone number: if it is blank, a registration notice is shown. Otherwise an Analytics
 * screen view is sent and the report or progress screen opens. Row 1 opens a web page in the
 * browser, while rows 3 and 4 open their screens without any check.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;

public class IllegalListActivity extends IPoliceActivity {
    /**
     * Icons come from IllegListImgArray and must be in the same order as the labels in
     * IllegListArray.
     */
    public TypedArray listImageArray;
    private IPliceApplication iPliceApplication; //for Analytics
    /**
     * Screen names from ary_analytics_illegal; index 0 is sent for the report row and index 1 for
     * the progress row, so the array needs at least two entries.
     */
    private String[] ary_analytics_list;
    private String[] list_items;
    private ListView listView;
    private ListMainAdapter mListMainAdapter;
    private SharedPreferences sp;
    private SoundPool soundPool;

    /**
     * Positions follow the row order of IllegListArray; a tap on any position above 4 does
     * nothing.
     */
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent inten = new Intent();
            // Read fresh on every tap, so a number saved after this screen opened is picked up. A
            // missing key yields "", which leads to the notice branch.
            String myPhoneNumber=getSp(IllegalListActivity.this).getString("MYPHONE", "");
            switch (position) {
                case 0:
                    // Trimming makes a number made only of spaces count as not registered.
                    if("".equals(myPhoneNumber.trim())) {
                        UIHelper.message(IllegalListActivity.this, getResources().getString(R.string.register_notice)).show();
                    } else {
                        getIPliceApplication(IllegalListActivity.this).sendGoogleGA(getAnalyticsList(IllegalListActivity.this)[0], null);
                        inten.setClass(IllegalListActivity.this, IllegalActivity.class);
                        startActivity(inten);
                    }
                    break;
                case 1:
                    // Opens the report form with ACTION_VIEW in whatever app handles the link; if
                    // no app can, startActivity throws ActivityNotFoundException.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tvrs.ntpd.gov.tw/Home/Report_Add"));
                    startActivity(intent1);
                    break;
                case 2:
                    if("".equals(myPhoneNumber.trim())) {
                        UIHelper.message(IllegalListActivity.this, getResources().getString(R.string.register_notice)).show();
                    } else {
                        String userKey = getSp(IllegalListActivity.this).getString("UserKey", "");

                        // Google Analytics
                        getIPliceApplication(IllegalListActivity.this).sendGoogleGA(getAnalyticsList(IllegalListActivity.this)[1], null);

                        inten.setClass(IllegalListActivity.this, IllegalProgressActivity.class);
                        // Passes the stored UserKey to the progress screen, or "" if none was
                        // saved.
                        inten.putExtra("UserKey", userKey);
                        startActivity(inten);
                    }
                    break;
                case 3:
                    inten.setClass(IllegalListActivity.this, IllegalReportHotSpotActivity.class);
                    startActivity(inten);
                    break;
                case 4:
                    inten.setClass(IllegalListActivity.this, IllegalRecorderActivity.class);
                    startActivity(inten);
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_illegal_list);
        super.onCreate(savedInstanceState);

        tvTitle.setText(getString(R.string.illegal_title_label));

        initPara();
        initView();

        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        sp.getString("UserKey", "");

        // The pool allows up to 20 streams at once on the music stream; the prompt sound loads in
        // the background at priority 1.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.starttipprompt, 1);
    }

    @Override
    protected void onDestroy() {
        // Release frees the pool's native resources; clearing the field keeps a second onDestroy
        // from releasing it twice.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    private void initPara() {
        iPliceApplication = (IPliceApplication) getApplication();
        ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_illegal);
    }

    private void initView() {
        listView = findViewById(R.id.showList);
        list_items = getResources().getStringArray(R.array.IllegListArray);
        listImageArray=getResources().obtainTypedArray(R.array.IllegListImgArray);
        mListMainAdapter=new ListMainAdapter(this, list_items,listImageArray);
        listView.setAdapter(mListMainAdapter);
        listView.setOnItemClickListener(ListViewListener);
    }

    /**
     * These static getters return fields that are set during onCreate and are null before that;
     * the list listener relies on them.
     */
    public static SharedPreferences getSp(IllegalListActivity ctx) {
        return ctx.sp;
    }

    public static String[] getAnalyticsList(IllegalListActivity ctx) {
        return ctx.ary_analytics_list;
    }

    public static IPliceApplication getIPliceApplication(IllegalListActivity ctx) {
        return ctx.iPliceApplication;
    }
}

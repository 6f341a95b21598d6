/*
 * Shows SOP data in three tabs: two PoliceSOPList fragments and one PoliceSOPSynchronize fragment,
 * all placed in R.id.contains under fixed tags. On view setup, spSop checks the SOPData entry in
 * the UserInfo preferences. If that entry is empty, getSop downloads the SOP JSON, parses it with
 * Gson, writes it to the database through saveDataBase, stores the raw response and then opens the
 * first tab. If the entry is present, the first tab opens at once. setTabSelect hides or shows the
 * tab fragments and recolours the buttons, and the search icon opens SetPoliceSOPSearchActivity.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.other.fragment.PoliceSOPList;
import tw.com.lorredor.ipolice.app.other.fragment.PoliceSOPSynchronize;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.SOP;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class SetPoliceSOPActivity extends BaseNavigationActivity implements View.OnClickListener {



    @BindView(R.id.tab1)
    public Button tab1;

    @BindView(R.id.tab2)
    public Button tab2;

    @BindView(R.id.tab3)
    public Button tab3;

    @BindView(R.id.title_bar_search)
    public ImageView titleBarSearch;

    public static boolean isUpdata ;

    private String titleText ;

    /**
     * Tab fragments. Before each use they are read again from FragmentManager by tag, so they hold
     * whatever the last lookup or creation produced.
     */
    private PoliceSOPList policeSOPBusiness;

    private PoliceSOPList policeSOPFollow;

    private PoliceSOPSynchronize policeSOPSynchronize;


    /**
     * 取得SOP
     */
    private void getSop(final SharedPreferences sharedPreferences){
        // The dialog stays up until one of the two callbacks runs, and each callback dismisses it
        // only while the activity is still alive.
        progressDialog.show();
        OkHttpClientManager.getAsyn("https://sop.example/API/Get_SOP", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("123456", "onFailure = " + e.getMessage());
                // A body that fails to parse or save lands here as well; nothing is cached then.
                if (!isFinishing() && !isDestroyed()) {
                    progressDialog.dismiss();
                    UIHelper.message(SetPoliceSOPActivity.this, getString(R.string.dialog_data_loading_error)).show();
                }
            }

            @Override
            public void onResponse(String response) {

                Gson gson  = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<SOP>, which Gson
                // needs to build SOP objects instead of untyped maps.
                Type type = new TypeToken<List<SOP>>() {
                }.getType();
                List<SOP> list = gson.fromJson(response,type);
                saveDataBase(list);
                // commit() writes synchronously, so the cache is stored only after the rows are
                // saved. From then on spSop skips the fetch.
                sharedPreferences.edit().putString("SOPData",response).commit();
                // The first tab is added only after the rows and the cache are written; on the
                // cached path spSop opens it directly instead.
                setTabSelect(0);
                if (!isFinishing() && !isDestroyed()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     *
     * 將jason的SOP儲存至資料庫
     *
     */
    private void saveDataBase(List<SOP> list) {

        DatabaseHelper dh =     DatabaseHelper.getInstance(this);


        // Writes the parsed tree as two levels of rows. Each SOP gets one insertSop row, and each
        // of its children gets one insertList row keyed by the child's id and the parent's id. The
        // child's own nested list is stored as a single Gson JSON string. For example, an SOP with
        // 3 children makes 1 insertSop call and 3 insertList calls.
        for (int i = 0; i < list.size(); i++) {


            dh.insertSop(list.get(i).getId()
                    ,list.get(i).getName());


            for (int j = 0; j < list.get(i).getList().size(); j++) {
                dh.insertList(list.get(i).getList().get(j).getId()
                        ,list.get(i).getId()
                        ,list.get(i).getList().get(j).getName()
                        ,"0"
                        ,new Gson().toJson(list.get(i).getList().get(j).getList()));
            }



        }

    }


    /**
     * Hides every tab fragment that exists so far. The fields are read again by tag, because after
     * the activity is recreated they are null while FragmentManager has restored the fragments. A
     * null field means that tab has not been created yet.
     */
    private void hidePage(FragmentTransaction transaction) {
        policeSOPBusiness = (PoliceSOPList) getSupportFragmentManager().findFragmentByTag("policeSOPBusiness");
        policeSOPFollow = (PoliceSOPList) getSupportFragmentManager().findFragmentByTag("policeSOPFollow");
        policeSOPSynchronize = (PoliceSOPSynchronize) getSupportFragmentManager().findFragmentByTag("policeSOPSynchronize");
        if (policeSOPBusiness != null) {
            transaction.hide(policeSOPBusiness);
        }

        if (policeSOPFollow != null) {
            transaction.hide(policeSOPFollow);
        }

        if (policeSOPSynchronize != null) {
            transaction.hide(policeSOPSynchronize);
        }

    }




    private void setTabSelect(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        // Every tab that exists is hidden in the same transaction before the chosen one is added
        // or shown, so at most one is visible after the commit.
        hidePage(mTransaction);
        // Each case highlights its button through exactly one tabNClick. An index outside 0 to 2
        // hides every tab and leaves the colours unchanged.
        switch (index) {
            case 0:
                // Looking the fragment up by tag first reuses one that FragmentManager restored,
                // so a second copy is not added to the container.
                policeSOPBusiness = (PoliceSOPList) fragmentManager.findFragmentByTag("policeSOPBusiness");
                if (policeSOPBusiness == null) {
                    // Tabs 0 and 1 share the PoliceSOPList class and differ only in the flag given
                    // to newInstance: true here, false for tab 1.
                    policeSOPBusiness = PoliceSOPList.newInstance(true);
                    mTransaction.add(R.id.contains, policeSOPBusiness, "policeSOPBusiness");
                } else {
                    mTransaction.show(policeSOPBusiness);
                }
                tab1Click();
                break;
            case 1:
                policeSOPFollow = (PoliceSOPList) fragmentManager.findFragmentByTag("policeSOPFollow");
                if (policeSOPFollow == null) {
                    policeSOPFollow = PoliceSOPList.newInstance(false);
                    mTransaction.add(R.id.contains, policeSOPFollow, "policeSOPFollow");
                } else {
                    mTransaction.show(policeSOPFollow);
                }
                tab2Click();
                break;
            case 2:
                policeSOPSynchronize = (PoliceSOPSynchronize) fragmentManager.findFragmentByTag("policeSOPSynchronize");
                if (policeSOPSynchronize == null) {
                    policeSOPSynchronize = PoliceSOPSynchronize.newInstance();
                    mTransaction.add(R.id.contains, policeSOPSynchronize, "policeSOPSynchronize");
                } else {
                    mTransaction.show(policeSOPSynchronize);
                }
                tab3Click();
                break;

        }


        // The download callback may run after the state is saved; the change may then be lost on
        // restore.
        mTransaction.commitAllowingStateLoss();
    }




    private void spSop(){



        // A missing SOPData key reads as the default empty string, so only a run with nothing
        // cached goes to the network. Any stored response, however old, skips the download.
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("SOPData","");
        if(s.equals("")){
            getSop(sharedPreferences);
        }else{
            setTabSelect(0);
        }


    }




    @Override
    public void initArguments(Bundle arguments) {
        if(arguments != null && arguments.containsKey(BundlePara.Title)){
            titleText = arguments.getString(BundlePara.Title);
        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void loadData() {
        // The activity is the listener for all four views, and onClick tells them apart by view
        // id.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        titleBarSearch.setOnClickListener(this);

    }

    @Override
    public void initView() {
        // After showing the search icon, spSop either starts the download with its progress dialog
        // or opens the first tab from the cache.
        titleBarSearch.setVisibility(View.VISIBLE);
        spSop();

    }

    @Override
    public void onClick(View v) {

        // The tab ids map to indices 0, 1 and 2 for setTabSelect. The search icon opens
        // SetPoliceSOPSearchActivity with a fixed title under BundlePara.Title.
        switch (v.getId()){
            case R.id.tab1:
                setTabSelect(0);
                break;
            case R.id.tab2:
                setTabSelect(1);
                break;
            case R.id.tab3:
                setTabSelect(2);
                break;
            case R.id.title_bar_search:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(SetPoliceSOPActivity.this, SetPoliceSOPSearchActivity.class);
                bundle.putString(BundlePara.Title, "查詢");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_police_sop;
    }

    /**
     * Gives tab1 the clicked colours and resets tab2 and tab3 to the defaults, matching
     * setTabSelect index 0.
     */
    private void tab1Click() {
        tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab3.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
    }

    private void tab2Click() {
        tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
        tab3.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
    }

    /**
     * Counterpart of tab1Click for index 2: only tab3 gets the clicked colours.
     */
    private void tab3Click() {

        tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab3.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
        tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
    }
}

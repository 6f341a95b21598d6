/*
 * Hosts three tabs of police SOP content, two list fragments and one synchronize fragment, and
 * fills the local database with SOP data on first use. onCreate sets the title, then
 * checkDownloadSOP looks for cached response text under "SOPData" in encrypted preferences. With
 * no cache, getSop downloads, inserts rows, caches the text and then shows tab 0; with a cache,
 * tab 0 is shown at once. Tab taps go through SetPoliceSOPTabClickListener to the static
 * onTabNClicked helpers and on to setTabSelect, which creates each fragment on first selection and
 * afterwards only hides and shows it.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.SOPModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.com.lorredor.ipolice.view.fragment.sop.PoliceSOPListFragment;
import tw.com.lorredor.ipolice.view.fragment.sop.PoliceSOPSynchronizeFragment;

public class SetPoliceSOPPage extends IPolicePage {

    public static boolean isUpdata = false;
    /**
     * Null until that tab is first selected; setTabSelect reloads each one by tag, so after a
     * restore they point at the instances the FragmentManager brought back.
     */
    private PoliceSOPListFragment policeSOPBusiness;
    private PoliceSOPListFragment policeSOPFollow;
    private PoliceSOPSynchronizeFragment policeSOPSynchronizeFragment;



    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_set_police_sop_page);
        showNavBarRightButton(R.drawable.ic_search);
        // Used when the Intent has no Title extra.
        String navTitle = "警政SOP";
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null && bundleData.containsKey(BundlePara.Title)) {
            navTitle = bundleData.getString(BundlePara.Title);
        }
        setNavTitle(navTitle);
        checkDownloadSOP();

        // Listener indexes 0, 1 and 2 map to the first, second and third tabs.
        findViewById(R.id.tvTab1).setOnClickListener(new SetPoliceSOPTabClickListener(this, 0));
        findViewById(R.id.tvTab2).setOnClickListener(new SetPoliceSOPTabClickListener(this, 1));
        findViewById(R.id.tvTab3).setOnClickListener(new SetPoliceSOPTabClickListener(this, 2));


    }

    private void checkDownloadSOP() {
        SharedPreferences encryptedSharedPreferences = UserInfo.getEncryptedSharedPreferences(this);
        // A missing key and a stored empty string both read as empty, and both lead to a fresh
        // download.
        String SOPData = encryptedSharedPreferences.getString("SOPData", "");

        if (SOPData.isEmpty()) {
            // 如果為空，則下載
            getSop();
        } else {
            // 顯示
            setTabSelect(0);
        }

    }

    /**
     * Order matters: the raw response is parsed into database rows, then saved, then tab 0 is
     * shown, and only then is the progress dialog dismissed. The tab therefore appears after the
     * rows are inserted.
     */
    private void getSop() {
        SharedPreferences encryptedSharedPreferences = UserInfo.getEncryptedSharedPreferences(this);
        BeltarelProgressDialog beltarelProgressDialog = BeltarelUtils.showProgressDialog(this);
        new HttpService().get(this, "https://app.example/API/Get_SOP", null, returnStr -> {
            Gson gson = new Gson();
            // A failed request hands over its error text, which does not parse; an empty body parses
            // to null. Either way nothing is cached, so the next visit downloads again.
            try {
                List<SOPModel> data = gson.fromJson(returnStr, new TypeToken<List<SOPModel>>(){}.getType());

                // If parsing yields null, the first size() call in saveDataBase throws and the
                // catch below handles it; rows inserted before a failure stay in the database.
                saveDataBase(data);
            } catch (Exception e) {
                // The progress dialog is dismissed before the error dialog opens, and the return
                // skips both caching and showing a tab.
                beltarelProgressDialog.customDismiss();
                BeltarelUtils.showDoneMessageDialog(this, getString(R.string.dialog_data_loading_error));
                return;
            }
            // commit() writes synchronously, so the key is set only after the rows are inserted.
            // From then on, later launches take the cached path.
            encryptedSharedPreferences.edit().putString("SOPData", returnStr).commit();

            setTabSelect(0);
            beltarelProgressDialog.customDismiss();
        });
    }

    /**
     * Each SOP gives one insertSop row, then one insertList row per child: the child's id, its
     * parent SOP's id, the child's name, the constant "0" and the child's own nested list as JSON.
     * An SOP with two children makes one insertSop call and two insertList calls. A null child
     * list throws here.
     */
    private void saveDataBase(List<SOPModel> data) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        int dataIndex = 0;
        int listIndex = 0;
        for (dataIndex = 0; dataIndex < data.size(); dataIndex++) {
            databaseHelper.insertSop(data.get(dataIndex).getId(), data.get(dataIndex).getName());
            for (listIndex = 0; listIndex < data.get(dataIndex).getList().size(); listIndex++) {
                databaseHelper.insertList(data.get(dataIndex).getList().get(listIndex).getId(), data.get(dataIndex).getId(), data.get(dataIndex).getList().get(listIndex).getName(), "0", new Gson().toJson(data.get(dataIndex).getList().get(listIndex).getList()));
            }
        }
    }

    @Override
    public void onNavBarRightClicked(View view) {
        // The search page shows this text as its title and passes it on to the result list.
        String title = "查詢";
        popPage(tw.com.lorredor.ipolice.page.sop.SetPoliceSOPSearchPage.class, BundlePara.Title, title);
    }

    /**
     * Static entry points let the tab listener reach the private handlers below; the clicked view
     * is not used.
     */
    public static void onTab1Clicked(SetPoliceSOPPage page, View view) {
        page.handleTab1Click(view);
    }

    public static void onTab2Clicked(SetPoliceSOPPage page, View view) {
        page.handleTab2Click(view);
    }

    public static void onTab3Clicked(SetPoliceSOPPage page, View view) {
        page.handleTab3Click(view);
    }

    private void handleTab1Click(View view) {
        setTabSelect(0);
    }

    private void handleTab2Click(View view) {
        setTabSelect(1);
    }

    private void handleTab3Click(View view) {
        setTabSelect(2);
    }

    /**
     * Hides every fragment created so far and skips the null ones; setTabSelect then shows the
     * chosen fragment again in the same transaction.
     */
    private void hidePage(FragmentTransaction fragmentTransaction) {
        if (policeSOPBusiness != null) {
            fragmentTransaction.hide(policeSOPBusiness);
        }
        if (policeSOPFollow != null) {
            fragmentTransaction.hide(policeSOPFollow);
        }
        if (policeSOPSynchronizeFragment != null) {
            fragmentTransaction.hide(policeSOPSynchronizeFragment);
        }
    }

    /**
     * Hides all tabs, then adds or shows one. For index 1 on its first use, no fragment is tagged
     * "policeSOPFollow", so newInstance(false) is added; later calls only show it. An index
     * outside 0 to 2 hides everything and greys out all three tab styles.
     */
    private void setTabSelect(int index) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        hidePage(fragmentTransaction);
        switch (index) {
            case 0:
                policeSOPBusiness = (PoliceSOPListFragment) supportFragmentManager.findFragmentByTag("policeSOPBusiness");
                if (policeSOPBusiness == null) {
                    // The two list tabs use the same fragment class and differ only in this flag:
                    // true here, false for the second tab.
                    policeSOPBusiness = PoliceSOPListFragment.newInstance(true);
                    fragmentTransaction.add(R.id.layoutContent, policeSOPBusiness, "policeSOPBusiness");
                } else {
                    fragmentTransaction.show(policeSOPBusiness);
                }
                break;

            case 1:
                policeSOPFollow = (PoliceSOPListFragment) supportFragmentManager.findFragmentByTag("policeSOPFollow");
                if (policeSOPFollow == null) {
                    policeSOPFollow = PoliceSOPListFragment.newInstance(false);
                    fragmentTransaction.add(R.id.layoutContent, policeSOPFollow, "policeSOPFollow");
                } else {
                    fragmentTransaction.show(policeSOPFollow);
                }
                break;


            case 2:
                policeSOPSynchronizeFragment = (PoliceSOPSynchronizeFragment) supportFragmentManager.findFragmentByTag("policeSOPSynchronize");
                if (policeSOPSynchronizeFragment == null) {
                    policeSOPSynchronizeFragment = new PoliceSOPSynchronizeFragment();
                    fragmentTransaction.add(R.id.layoutContent, policeSOPSynchronizeFragment, "policeSOPSynchronize");
                } else {
                    fragmentTransaction.show(policeSOPSynchronizeFragment);
                }
                break;
        }

        // Allows the commit even after the activity's state is saved, for example when the
        // download callback arrives late; such a transaction can be lost when the activity is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();

        TextView tvTab1 = findViewById(R.id.tvTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView tvTab2 = findViewById(R.id.tvTab2);
        View viewTab2 = findViewById(R.id.viewTab2);
        TextView tvTab3 = findViewById(R.id.tvTab3);
        View viewTab3 = findViewById(R.id.viewTab3);

        // The selected tab gets the darker text and underline colours, and the other two get grey.
        tvTab1.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
        viewTab1.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
        tvTab2.setTextColor(Color.parseColor(index == 1 ? "#2F318B" : "#666666"));
        viewTab2.setBackgroundColor(Color.parseColor(index == 1 ? "#303863" : "#DCDDDD"));
        tvTab3.setTextColor(Color.parseColor(index == 2 ? "#2F318B" : "#666666"));
        viewTab3.setBackgroundColor(Color.parseColor(index == 2 ? "#303863" : "#DCDDDD"));
    }
}

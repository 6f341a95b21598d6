/*
 * Collects a search term and opens SetPoliceSOPListPage with it, marking whether titles or text
 * are searched. Both search buttons share one ClickEventRouter at index 0. It calls
 * onSearchClicked, and performSearch sets the flag from the clicked button's id.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class SetPoliceSOPSearchPage extends IPolicePage {
    /**
     * Replaced by the Intent's Title extra when present, and always forwarded to the list page.
     */
    public String title = "查詢";
    /**
     * Built with this during construction; clicks only reach it after onCreate has attached it to
     * the buttons.
     */
    public final ClickEventRouter clickListener = new ClickEventRouter(this, 0);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_set_police_sopsearch_page);
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null && bundleData.containsKey(BundlePara.Title)) {
            this.title = bundleData.getString(BundlePara.Title);
        }
        setNavTitle(title);

        Button btnSopsearchTitle = findViewById(R.id.btnSopsearchTitle);
        Button btnSopsearchText = findViewById(R.id.btnSopsearchText);
        btnSopsearchTitle.setOnClickListener(clickListener);
        btnSopsearchText.setOnClickListener(clickListener);
    }

    public static void onSearchClicked(SetPoliceSOPSearchPage page, View view) {
        page.performSearch(view);
    }

    private void performSearch(View view) {

        EditText edtSopsearch = findViewById(R.id.edtSopsearch);
        Intent intent = new Intent(this, SetPoliceSOPListPage.class);
        Bundle bundle = new Bundle();
        // Passed as typed, so an empty field sends an empty search string.
        bundle.putString("sopsearchText", edtSopsearch.getText().toString());
        bundle.putInt("callCount", 1);
        bundle.putString(BundlePara.Title, title);
        // Only one of the two flags is put, so the list page finds the other one absent; any other
        // view id sets neither.
        switch (view.getId()) {
            case R.id.btnSopsearchTitle:
                bundle.putBoolean("isSopsearchTitle", true);
                break;
            case R.id.btnSopsearchText:
                bundle.putBoolean("isSopsearchText", true);
                break;
            default:
                break;
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }
}

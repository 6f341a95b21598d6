/*
 * Takes a search string and opens SetPoliceSOPListActivity at level 1, marked as a title search or
 * a text search by the button that was tapped, carrying this screen's title.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

/**
 * Sop search
 */

public class SetPoliceSOPSearchActivity extends BaseNavigationActivity implements View.OnClickListener {

    @BindView(R.id.edtSopsearch)
    public EditText edtSopsearch;
    @BindView(R.id.btnSopsearchTitle)
    public Button btnSopsearchTitle;
    @BindView(R.id.btnSopsearchText)
    public Button btnSopsearchText;

    private String titleText;

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(BundlePara.Title))
                titleText = bundle.getString(BundlePara.Title);
        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_police_sopsearch;
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {
        // Both buttons share one listener, which tells them apart by view id.
        btnSopsearchTitle.setOnClickListener(this);
        btnSopsearchText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The query text, level 1 and the title are shared by both buttons; only the mode flag set
        // below differs.
        Intent intentTitle = new Intent(SetPoliceSOPSearchActivity.this, SetPoliceSOPListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sopsearchText", edtSopsearch.getText().toString());
        bundle.putInt("callCount", 1);
        bundle.putString(BundlePara.Title, titleText);

        // The list screen checks the title flag before the text flag. A view id not matched here
        // would start it with neither flag set, which means plain browsing.
        switch (v.getId()) {
            case R.id.btnSopsearchTitle:
                bundle.putBoolean("isSopsearchTitle", true);
                break;
            case R.id.btnSopsearchText:
                bundle.putBoolean("isSopsearchText", true);
                break;
        }
        intentTitle.putExtras(bundle);
        startActivity(intentTitle);
    }
}

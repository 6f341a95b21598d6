/*
 * Screen that shows a fixed layout under a title taken from the launching bundle; its view and
 * data hooks do nothing.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.os.Bundle;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

public class DemoActivity extends BaseNavigationActivity {
    private String titleText;

    @Override
    public void initArguments(Bundle bundle) {
        // A bundle without the title key leaves titleText null, so getTitleText then returns null.
        if (bundle != null && bundle.containsKey(BundlePara.Title)) {
            titleText = bundle.getString(BundlePara.Title);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void initView()
    {

    }

    @Override
    public void loadData()
    {

    }
}

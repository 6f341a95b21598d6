/*
 * Chooses which task fragment to show, and its title, from the "featureType" intent extra: 0 a
 * TaskCheckFragment for check-in or off-duty, 1 a TaskRecordFragment for work-record input, 2 a
 * LocalTaskRecordFragment for local record lookup.
 */
package tw.com.lorredor.ipolice.page.duty;

import android.os.Bundle;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskCheckFragment;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskRecordFragment;

public class SetTaskFragmentPage extends IPolicePage {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setNavContentView(R.layout.activity_fragment_content_page);

        // A missing featureType key defaults to 0, which selects the check fragment.
        int featureType = this.getIntent().getExtras().getInt(BundlePara.featureType, 0);

        // Any value other than 0, 1 or 2 sets neither a title nor a fragment, which leaves the
        // content layout empty.
        if (featureType == 0) {
            // The same CheckIn flag picks the title and is passed to the fragment; when it is
            // absent, false gives the off-duty title.
            boolean isCheckIn = this.getIntent().getExtras().getBoolean(BundlePara.CheckIn, false);
            setNavTitle(isCheckIn ? "裝備領用" : "退勤");
            this.setFragment(TaskCheckFragment.newInstance(
                            this.getIntent().getExtras().getString(BundlePara.Task, ""),
                            this.getIntent().getExtras().getString(BundlePara.uName, ""),
                            isCheckIn),
                    "setTaskCheckIn");
        } else if (featureType == 1) {
            this.setNavTitle("工作紀錄輸入");
            this.setFragment(
                    TaskRecordFragment.newInstance(this.getIntent()
                            .getExtras()
                            .getString(BundlePara.Task, "")),
                    "setTaskRecord");
        } else if (featureType == 2) {
            this.setNavTitle("本機出退勤紀錄查詢");
            this.setFragment(new LocalTaskRecordFragment(), "localETaskRecord");
        }
    }
}

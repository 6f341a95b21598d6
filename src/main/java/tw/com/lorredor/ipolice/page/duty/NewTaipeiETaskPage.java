/*
 * Shows a TaskListFragment inside the shared fragment-content layout under the New Taipei e-duty
 * title, registered with the tag "newTaipeiETask".
 */
package tw.com.lorredor.ipolice.page.duty;

import android.os.Bundle;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskListFragment;

public class NewTaipeiETaskPage extends IPolicePage {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);
        setNavTitle("新北E勤務");
        setFragment(new TaskListFragment(), "newTaipeiETask");
    }
}

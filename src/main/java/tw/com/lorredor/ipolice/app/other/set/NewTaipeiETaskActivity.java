/*
 * Hosts the NewTaipeiETask fragment inside a drawer layout with a custom toolbar. onCreate sets
 * the content view, loads the navigation labels, wires the title bar and toolbar buttons, then
 * shows the fragment. This order matters because the view lookups need the content view and the
 * navigation adapter needs the label array. One click listener serves the home, drawer toggle and
 * back buttons by view ID, and a second listener turns a drawer item into a jump through
 * ActivityHelper.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.fragment.NewTaipeiETask;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class NewTaipeiETaskActivity extends AppCompatActivity {
    /**
     * Holds this activity; getHostActivity hands it to ActivityHelper.
     */
    private Activity mCtx = NewTaipeiETaskActivity.this;
    private DrawerLayout drawerLayout;
    private String[] left_navigation_array;

    private NewTaipeiETask newTaipeiETask;
    // 設定各種 Button 及 "附加功能 Button" 的 OnClickListener
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.go_home) { // Go home button
                // The home button passes -1 as the position, where drawer items pass their list
                // index.
                ActivityHelper.IntentActivity(getHostActivity(NewTaipeiETaskActivity.this), -1);
            } else if (id == R.id.index_btn) { // Left Index ListView Button
                // The null check covers a layout without the drawer view, because findViewById
                // then leaves drawerLayout null.
                if (getDrawerLayout(NewTaipeiETaskActivity.this) != null) {
                    if (getDrawerLayout(NewTaipeiETaskActivity.this).isDrawerOpen(Gravity.START)) {
                        getDrawerLayout(NewTaipeiETaskActivity.this).closeDrawers();
                    } else {
                        getDrawerLayout(NewTaipeiETaskActivity.this).openDrawer(Gravity.START);
                    }
                }
            } else if (id == R.id.title_bar_return) {
                NewTaipeiETaskActivity.this.finish();
            }
        }
    };

    private void initPara() {
        this.left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) this.findViewById(R.id.title_bar_title_label)).setText(getString(R.string.new_taipei_e_task));
        ((ImageView) this.findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Inflate the custom toolbar holding the index and home buttons
        final View customActionBarView = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView mBtnIndex = (ImageView) customActionBarView.findViewById(R.id.index_btn);
        ImageView mBtnToGoHome = (ImageView) customActionBarView.findViewById(R.id.go_home);
        // Show the custom toolbar view
        toolbar.addView(customActionBarView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this.mCtx, this.left_navigation_array));
        mBtnIndex.setOnClickListener(BtnListener);
        mBtnToGoHome.setOnClickListener(BtnListener);
    }

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click counts only while the drawer is open. The drawer closes before
            // ActivityHelper starts the chosen screen, and the item position is passed unchanged.
            if (getDrawerLayout(NewTaipeiETaskActivity.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(NewTaipeiETaskActivity.this).closeDrawers();
                ActivityHelper.IntentActivity(getHostActivity(NewTaipeiETaskActivity.this), position);
            }
        }
    };
    private void setPageSelect(int position) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Only position 0 has a page; any other position commits an empty transaction.
        if( position == 0 )
        {
            // Looking up by tag reuses a fragment the manager already holds, for example one
            // restored after the activity is recreated, so a second copy is not added.
            newTaipeiETask = (NewTaipeiETask) fragmentManager.findFragmentByTag("newTaipeiETask");
            if (newTaipeiETask == null) {
                newTaipeiETask = NewTaipeiETask.newInstance();
                fragmentTransaction.add(R.id.contain, newTaipeiETask, "newTaipeiETask");
            } else {
                fragmentTransaction.show(newTaipeiETask);
            }
        }

        // commit schedules the transaction rather than running it at once.
        fragmentTransaction.commit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_drawerlayout_contains);
        this.initPara();
        this.initTitleBar();
        this.initView();
        this.setPageSelect(0);
    }

    /**
     * Static accessors let the anonymous listeners reach the drawer and the host through the outer
     * instance.
     */
    public static DrawerLayout getDrawerLayout(NewTaipeiETaskActivity host) {
        return host.drawerLayout;
    }

    public static Activity getHostActivity(NewTaipeiETaskActivity host) {
        return host.mCtx;
    }
}

package tw.com.lorredor.ipolice.app.widget.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

/**
 * 標題列 + 左側選單的 activity 父類: the subclass gives its layout, title, arguments, views and
 * data in that order.
 */
public abstract class BaseNavigationActivity extends AppCompatActivity {

    public Activity mActivity;
    public ProgressDialog progressDialog;
    public DrawerLayout drawerLayout;

    public abstract void initArguments(Bundle arguments);

    public abstract int getLayoutId();

    public abstract String getTitleText();

    public abstract void initView();

    public abstract void loadData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_navigation);
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_navigation_content), true);
        mActivity = this;
        progressDialog = new ProgressDialog(this);
        ButterKnife.bind(this);
        initArguments(getIntent().getExtras());
        initTitleBar();
        initView();
        loadData();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getTitleText());
        findViewById(R.id.title_bar_return).setOnClickListener(v -> finish());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customNav = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        toolbar.addView(customNav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView lvLeftNavigation = (ListView) findViewById(R.id.left_navigation);
        lvLeftNavigation.setAdapter(new NavigationAdapter(this, getResources().getStringArray(R.array.left_navigation_array)));
        lvLeftNavigation.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            drawerLayout.closeDrawers();
            ActivityHelper.IntentActivity(this, position);
        });
        ((ImageView) customNav.findViewById(R.id.index_btn)).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        ((ImageView) customNav.findViewById(R.id.go_home)).setOnClickListener(v -> ActivityHelper.IntentActivity(this, -1));
    }
}

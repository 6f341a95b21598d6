/*
 * Base activity for pages: it wraps each page's content in a shared frame with a title bar and a
 * side drawer, keeps AppDefs.listOpenPage of open pages for logout, and navigates with popPage and
 * pushPage. Navigation is throttled by popEnabled, which popPage clears and a Handler sets again
 * after MIN_CLICK_DELAY_TIME, so repeat taps in that window start no second activity. Subclasses
 * must call setNavContentView before the title, icon, drawer or hideNavBar methods, since those
 * views and drawerLayout come from that frame.
 */
package tw.gov.prisalin.ad00010801.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;

public class PatrolBoxPage extends FragmentActivity {
    public String navTitle  = "";
    public DrawerLayout drawerLayout;
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Time of the last accepted click for isRapidClick; it starts at 0, so the first check passes.
     */
    private long        lastClickTime;
    /**
     * One window, in milliseconds, shared by isRapidClick and the popPage gate.
     */
    private final int   MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Gate for popPage: false from a navigation until the delayed re-enable runs.
     */
    public boolean      popEnabled = true;

    /**
     * 隱藏個黨導覽列bar
     */
    public void hideNavBar() {
        // Both views belong to activity_patrolbox_page, so setNavContentView must have run first.
        findViewById(R.id.layoutBar).setVisibility(View.GONE);
        findViewById(R.id.viewShadow).setVisibility(View.GONE);
    }

    void enablePopPageAfterDelay() {
        popEnabled = true;
    }

    private void onBackPressConfirmed(DialogInterface dialogInterface, int i) {
        finish();
    }

    void enablePopPage() {
        popEnabled = true;
    }

    /**
     * Returns true when less than MIN_CLICK_DELAY_TIME has passed since the last accepted click;
     * only accepted clicks move lastClickTime. With clicks at 5000, 5600 and 6100 ms, the second
     * is rejected (600 < 1000) and the third accepted (1100 since 5000).
     */
    public final boolean isRapidClick() {
        boolean isForbid = true;
        long nowTime = System.currentTimeMillis();
        long deltaTime = nowTime - lastClickTime;
        if (deltaTime < MIN_CLICK_DELAY_TIME) {
            isForbid = true;
        } else {
            isForbid = false;
            lastClickTime = nowTime;
        }
        return isForbid;
    }

    /**
     * 關閉所有開啟中的頁面
     */
    public void logout() {
        // Each tracked page is finished, this one included.
        for (Activity page :
                AppDefs.listOpenPage) {
            page.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the user must confirm, and only the done button finishes
        // this activity.
        BeltarelUtils.showMessageDoneAndCancelDialog(this, String.format("確定要離開%s?", getString(R.string.app_name_epatrol)),
                (dialogInterface, i) -> onBackPressConfirmed(dialogInterface, i));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every created page overwrites the shared context with the application context, not the
        // activity.
        AppDefs.currentContext = getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Paired with the removal in onDestroy, so listOpenPage holds pages created and not yet
        // destroyed.
        AppDefs.listOpenPage.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppDefs.listOpenPage.remove(this);
    }

    public void onNavTitleLeftClicked(View view) {

    }

    public void onNavTitleRightClicked(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on each resume of any page.
        AppDefs.checkHourTime = true;
    }

    /**
     * 物件開啟至指定頁面
     *
     * @param targetPage
     */
    public void popPage(Class targetPage) {
        if (!popEnabled) {
            return;
        }
        // Cleared before startActivity so further calls return early until the delayed
        // enablePopPage runs.
        popEnabled = false;
        startActivity(new Intent(this, targetPage));

        new Handler().postDelayed(() -> enablePopPage(), MIN_CLICK_DELAY_TIME);
    }

    /**
     * 帶參數至指定頁面
     *
     * @param targetPage
     * @param params
     */
    public void popPage(Class targetPage, Object... params) {
        if (!popEnabled) {
            return;
        }
        popEnabled = false;
        Intent intent = new Intent(this, targetPage);

        // A call with no extra arguments passes an empty array, not null, so an empty Bundle is
        // still attached.
        if (params != null) {
            Bundle bundle = new Bundle();

            // params must alternate a String key and its value; ("id", 5, "name", "a") stores
            // putInt("id", 5) and putString("name", "a").
            for (int i = 0, len = params.length; i < len; i += 2) {
                String keyString =  (String)params[i];
                Object objectValue = params[i + 1];

                putBundle(bundle, keyString, objectValue);
            }

            intent.putExtras(bundle);
        }
        startActivity(intent);

        new Handler().postDelayed(() -> enablePopPageAfterDelay(), MIN_CLICK_DELAY_TIME);
    }

    /**
     * 關閉本頁,並開啟至指定頁面
     *
     * @param targetPage
     */
    public void pushPage(Class targetPage, Object... params) {
        // Passing the array on resolves to the varargs popPage, so the throttle and extras
        // handling apply.
        popPage(targetPage, params);

        finish();
    }

    /**
     * Null values, types not listed here, and ArrayLists that are empty or whose first element
     * isn't a String are skipped without error.
     */
    public void putBundle(Bundle bundle, String keyString, Object object) {
        if (object != null) {
            if (object instanceof String) {
                String value = (String) object;
                bundle.putString(keyString, value);
            } else if (object instanceof String[]) {
                String[] valueArray = (String[]) object;
                bundle.putStringArray(keyString, valueArray);
            } else if (object instanceof Integer) {
                Integer value = (Integer) object;
                bundle.putInt(keyString, value);
            } else if (object instanceof int[]) {
                int[] valueArray = (int[]) object;
                bundle.putIntArray(keyString, valueArray);
            } else if (object instanceof Float) {
                Float value = (Float) object;
                bundle.putFloat(keyString, value);
            } else if (object instanceof float[]) {
                float[] valueArray = (float[]) object;
                bundle.putFloatArray(keyString, valueArray);
            } else if (object instanceof Double) {
                Double value = (Double) object;
                bundle.putDouble(keyString, value);
            } else if (object instanceof double[]) {
                double[] valueArray = (double[]) object;
                bundle.putDoubleArray(keyString, valueArray);
            } else if (object instanceof Boolean) {
                Boolean value = (Boolean) object;
                bundle.putBoolean(keyString, value);
            } else if (object instanceof boolean[]) {
                boolean[] valueArray = (boolean[]) object;
                bundle.putBooleanArray(keyString, valueArray);
            } else if (object instanceof java.util.ArrayList) {
                java.util.ArrayList arrayList = (java.util.ArrayList) object;
                if (arrayList.size() > 0 && arrayList.get(0) instanceof String) {
                    bundle.putStringArrayList(keyString, arrayList);
                }
            }
        }
    }

    /**
     * 將指定版面載入導覽頁的內容區
     *
     * @param resNo
     */
    public void setNavContentView(int resNo) {
        // Each call replaces the whole content view with the shared frame and inflates resNo into
        // its content area.
        setContentView(R.layout.activity_patrolbox_page);

        ViewGroup vp = findViewById(R.id.layoutContentView);
        getLayoutInflater().inflate(resNo, vp);

        // If a view already has focus, focus moves to the content container.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
            vp.requestFocus();
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        // The drawer starts locked closed; showNavigationView is the only method here that unlocks
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * 導覽列的標題文字
     *
     * @param title
     */
    public void setNavTitle(String title) {
        navTitle = title;

        TextView titleTextView = findViewById(R.id.tvTitle);
        titleTextView.setText(navTitle);
    }

    /**
     * 導覽列標題文字左方的icon
     *
     * @param resourceId
     */
    public void setNavTitleLeftImage(int resourceId) {
        findViewById(R.id.ibLeft).setBackgroundResource(resourceId);
    }

    /**
     * 導覽列標題文字右方的icon
     *
     * @param resourceId
     */
    public void setNavTitleRightImage(int resourceId) {
        findViewById(R.id.ibRight).setBackgroundResource(resourceId);
    }

    /**
     * 解鎖側邊抽屜
     */
    public void showNavigationView() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Same as the resource-id overload, but adds an already built view, such as a data binding
     * root.
     */
    public void setNavContentView(View view) {
        setContentView(R.layout.activity_patrolbox_page);

        ViewGroup vp = findViewById(R.id.layoutContentView);
        vp.addView(view);

        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
            vp.requestFocus();
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}

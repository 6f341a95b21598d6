/*
 * Activity that wraps page layouts in a shared frame with a navigation bar, a locked side-menu
 * drawer and accessibility focus tracking. A page calls setNavContentView to place its layout in
 * that frame, which also wires the menu list; the content's delegate records whichever view last
 * took accessibility focus. RotationFocusListener is registered in onCreate on the rotation vector
 * sensor and reads that view and the stored orientation through static accessors, so focus can be
 * restored after the screen turns. popPage launches activities but blocks repeat launches for one
 * second, and pushPage also finishes this activity.
 */
package tw.com.lorredor.ipolice.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.core.OnFirstAccessibilityFocusRunner;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.view.adapter.MenuFeatureAdapter;

public class IPolicePage extends AppCompatActivity {
    /**
     * Assigned in setNavContentView and null until then, so onNavMenuClicked needs that call to
     * have run.
     */
    public DrawerLayout drawerLayout;
    private View rootView;
    /**
     * popPage clears this while a launch is in progress and a posted runnable sets it back one
     * second later.
     */
    public boolean canNavigate = true;

    private long lastClickTime;
    private final int MIN_CLICK_DELAY_TIME = 600;

    public void onBackClicked(View view) {
        finish();
    }

    public void onNavHomeClicked(View view) {
        // Passes -1 where menu taps pass a list position.
        ActivityHelper.IntentActivity(IPolicePage.this, -1);
    }

    public void onNavBarRightClicked(View view) {
    }

    public void onNavMenuClicked(View view) {
        // The drawer is locked closed, which blocks swipe gestures, so this button is how it
        // opens; openDrawer still works under that lock.
        drawerLayout.openDrawer(Gravity.START);
    }

    public void setFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An already-added fragment is shown rather than added twice; other fragments in the
        // container are not hidden here.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.layoutContent, fragment, tag);
        }
        // commitAllowingStateLoss avoids the exception commit throws after state is saved, at the
        // cost of this change possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private SensorEventListener rotationListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(" ");

        // Fragments the system restored after recreation are removed so that pages start empty and
        // add their own through setFragment; these commits run asynchronously.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The rotation sensor only serves as a frequent trigger. RotationFocusListener compares the
        // configuration orientation itself.
        rotationListener = new RotationFocusListener(this);
        sensorManager.registerListener(rotationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sensor events from reaching a destroyed page, and clearing the field
        // makes a second call do nothing.
        if (rotationListener != null) {
            ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(rotationListener);
            rotationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // rootView is set in setNavContentView and is null if that was never called; the runner's
        // run sends a focus event to the title.
        new OnFirstAccessibilityFocusRunner(rootView) {
            @Override
            public void run() {
                ((TextView) IPolicePage.this.findViewById(R.id.tvTitle)).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };
    }

    public void showNavBarRightButton(int drawableId) {
        ImageButton imageButton = findViewById(R.id.ibRight);
        imageButton.setBackgroundResource(drawableId);
        MyUtils.setViewVisibility(imageButton, View.VISIBLE);
    }

    public void setNavBarBackVisibility(int visibility) {
        MyUtils.setViewVisibility(findViewById(R.id.ibBack), visibility);
    }

    public void setNavBarHomeVisibility(int visibility) {
        MyUtils.setViewVisibility(findViewById(R.id.ibHome), visibility);
    }

    public void setNavBarMenuVisibility(int visibility) {
        MyUtils.setViewVisibility(findViewById(R.id.ibMenu), visibility);
    }

    /**
     * The back button keeps whatever visibility it had.
     */
    public void setNavBarButtonHidden() {
        setNavBarMenuVisibility(View.GONE);
        setNavBarHomeVisibility(View.GONE);
    }

    public void setNavTitle(String title) {
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(title);
    }

    /**
     * Starts as portrait, so a page opened in landscape counts as a turn on the first sensor
     * event.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Set by the content delegate in setNavContentView and cleared by RotationFocusListener once
     * focus has been restored.
     */
    private View currentAccessibilityView;

    // Accessors used by the rotation listener (RotationFocusListener)
    public static int getCurrentOrientation(IPolicePage page) {
        return page.currentOrientation;
    }

    public static void setCurrentOrientation(IPolicePage page, int currentOrientation) {
        page.currentOrientation = currentOrientation;
    }

    public static View getCurrentAccessibilityView(IPolicePage page) {
        return page.currentAccessibilityView;
    }

    public static void setCurrentAccessibilityView(IPolicePage page, View currentAccessibilityView) {
        page.currentAccessibilityView = currentAccessibilityView;
    }

    /**
     * Searches depth first, checking each parent before its children in child order. It returns
     * the first view holding accessibility focus, or null when no view in the subtree holds it or
     * the view is null.
     */
    public View findAccessibilityFocus(View view) {
        if (view == null) return view;
        if (view.isAccessibilityFocused()) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childView = viewGroup.getChildAt(i);
                    childView = findAccessibilityFocus(childView);
                    if (childView != null) return childView;
                }
            }
            return null;
        }
    }

    /**
     * Walks up the parent chain and returns the nearest ScrollView ancestor, or null when the
     * chain ends first; a HorizontalScrollView does not match because it is not a ScrollView.
     */
    public ScrollView getParentScrollView(ViewParent viewParent) {
        if (viewParent == null) {
            return null;
        } else {
            if (viewParent instanceof ScrollView) {
                return (ScrollView) viewParent;
            } else {
                return getParentScrollView(viewParent.getParent());
            }
        }
    }

    /**
     * This replaces any click listener already on the view.
     */
    public void setHideKeyboardView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeltarelUtils.hideKeyboard(IPolicePage.this);
            }
        });
    }

    public void setNavContentView(int layoutResID) {
        // The frame is inflated with no parent and kept in rootView for onPostResume.
        rootView = View.inflate(IPolicePage.this, R.layout.activity_ipolice_page, null);
        setContentView(rootView);

        ViewGroup viewGroup = findViewById(R.id.layoutContentView);
        View view = View.inflate(IPolicePage.this, layoutResID, null);
        // The delegate sits on the page's content root, so accessibility events from inside the
        // content pass through it before being sent.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                // Returning false drops the event, so with accessibility off nothing from the
                // content is sent and nothing is recorded.
                if (!BeltarelUtils.isAccessibilityEnabled(IPolicePage.this)) {
                    return false;
                }
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    // child is the direct child the event came through, so the focused view is
                    // looked for within that subtree.
                    currentAccessibilityView = findAccessibilityFocus(child);
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
        viewGroup.addView(view);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        RecyclerView recyclerView = findViewById(R.id.rcMenu);
        String[] menuArray = getResources().getStringArray(R.array.left_navigation_array);
        MenuFeatureAdapter menuFeatureAdapter = new MenuFeatureAdapter(IPolicePage.this, menuArray, position -> {
            long currentTimeMillis = System.currentTimeMillis();
            // Taps less than 600 ms after the last accepted tap are ignored and leave
            // lastClickTime as it was. Taps at 1000 and 1500 ms: the second is dropped (500 <
            // 600), and a tap at 1650 ms is accepted (650).
            boolean preventFastClick = (currentTimeMillis - lastClickTime) < MIN_CLICK_DELAY_TIME;
            if (preventFastClick) return;
            lastClickTime = currentTimeMillis;
            // The last menu entry only closes the drawer, then after one second sends a focus
            // event to the menu button; each other entry opens its page by position.
            if (position == menuArray.length - 1) {
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageButton) findViewById(R.id.ibMenu)).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }, 1000);
            } else ActivityHelper.IntentActivity(IPolicePage.this, position);
        });
        recyclerView.setAdapter(menuFeatureAdapter);
    }

    public void pushPage(Class<?> cls, Object... p) {
        // This always uses the varargs overload, so a call with no extras still gets an empty
        // Bundle; finish runs even when popPage returned early because navigation was blocked.
        popPage(cls, p);
        finish();
    }

    public void popPage(Class<?> cls) {
        if (!canNavigate) return;
        // Further calls return early until the posted runnable below resets the flag one second
        // later.
        canNavigate = false;
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canNavigate = true;
            }
        }, 1000);
    }

    public void popPage(Class<?> cls, Object... p) {
        if (!canNavigate) return;
        canNavigate = false;
        Intent intent = new Intent(this, cls);
        if (p != null) {
            Bundle bundle = new Bundle();
            // p alternates String names and values, so its length must be even: ("id", 5, "name",
            // "x") fills two entries.
            for (int i = 0; i < p.length; i += 2) {
                putBundle(bundle, (String) p[i], p[i + 1]);
            }
            intent.putExtras(bundle);
        }
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canNavigate = true;
            }
        }, 1000);
    }

    public void putBundle(Bundle bundle, String name, Object obj) {
        // Null values and unlisted types, such as Long or a List that is not an ArrayList, leave
        // the bundle unchanged.
        if (obj == null) return;
        if (obj instanceof String) {
            bundle.putString(name, (String) obj);
        } else if (obj instanceof String[]) {
            bundle.putStringArray(name, (String[]) obj);
        } else if (obj instanceof Integer) {
            bundle.putInt(name, (int) obj);
        } else if (obj instanceof int[]) {
            bundle.putIntArray(name, (int[]) obj);
        } else if (obj instanceof Float) {
            bundle.putFloat(name, (float) obj);
        } else if (obj instanceof float[]) {
            bundle.putFloatArray(name, (float[]) obj);
        } else if (obj instanceof Double) {
            bundle.putDouble(name, (double) obj);
        } else if (obj instanceof double[]) {
            bundle.putDoubleArray(name, (double[]) obj);
        } else if (obj instanceof Boolean) {
            bundle.putBoolean(name, (boolean) obj);
        } else if (obj instanceof boolean[]) {
            bundle.putBooleanArray(name, (boolean[]) obj);
        } else if (obj instanceof ArrayList) {
            ArrayList<?> arrayList = (ArrayList<?>) obj;
            // Only a non-empty ArrayList whose first element is a String is stored, as a String
            // list; the later elements aren't checked, and an empty list is skipped.
            if (arrayList.size() > 0) {
                if (arrayList.get(0) instanceof String) {
                    bundle.putStringArrayList(name, (ArrayList<String>) arrayList);
                }
            }
        }
    }
}

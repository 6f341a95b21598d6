/*
 * Hosts a two-step phone-number registration as fragments in one content layout: step 0 collects
 * the number and step 1 confirms it. setPage hides both fragments, then finds by tag or creates
 * the one for the step and wires its callback. Entering a number moves to step 1, and the step-1
 * callback closes the page. The current step survives recreation through the saved instance state.
 * Both back paths return from step 1 to step 0 and otherwise close the page.
 */
package tw.com.lorredor.ipolice.page.set;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.set.MyPhoneRegister1Fragment;
import tw.com.lorredor.ipolice.view.fragment.set.MyPhoneRegister2Fragment;

public class MyPhoneRegisterPage extends IPolicePage {
    /**
     * Step on screen, 0 or 1; saved under "currentIndex" and restored in onCreate.
     */
    public int currentPage = 0;
    public MyPhoneRegister1Fragment phoneRegister1Fragment;
    public MyPhoneRegister2Fragment phoneRegister2Fragment;

    /**
     * setPage(1) runs first so that phoneRegister2Fragment is assigned before setPhone is called
     * on it.
     */
    void setPageTwoWithPhone(String phone) {
        setPage(1);
        this.phoneRegister2Fragment.setPhone(phone);
    }

    void finishPage() {
        finish();
    }

    private void hidePage(FragmentTransaction transaction) {
        if (this.phoneRegister1Fragment != null) {
            transaction.hide(this.phoneRegister1Fragment);
        }
        if (this.phoneRegister2Fragment != null) {
            transaction.hide(this.phoneRegister2Fragment);
        }
    }

    @Override
    public void onBackClicked(View view) {
        if (this.currentPage == 1) {
            setPage(0);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the back press before any step navigation.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawers();
        } else if (this.currentPage == 1) {
            setPage(0);
        } else {
            finish();
        }
    }

    private void setPage(int i) {
        // The keyboard is hidden only on a real step change, not when the same step is shown
        // again, as onCreate does with step 0.
        if (this.currentPage != i) {
            BeltarelUtils.hideKeyboard(this);
        }
        this.currentPage = i;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hidePage(fragmentTransaction);

        if (i == 0) {
            this.phoneRegister1Fragment = (MyPhoneRegister1Fragment) fragmentManager.findFragmentByTag("mSetPageType1");
            if (this.phoneRegister1Fragment == null) {
                this.phoneRegister1Fragment = new MyPhoneRegister1Fragment();
                fragmentTransaction.add(R.id.layoutContent, this.phoneRegister1Fragment, "mSetPageType1");
            } else {
                fragmentTransaction.show(this.phoneRegister1Fragment);
            }
            // The cancel button is hidden on this page each time step 0 is shown.
            this.phoneRegister1Fragment.setBtnCancelVisibility(false);
            this.phoneRegister1Fragment.setDefaultStringCallback(this::setPageTwoWithPhone);
        } else if (i == 1) {
            this.phoneRegister2Fragment = (MyPhoneRegister2Fragment) fragmentManager.findFragmentByTag("mSetPageType2");
            if (this.phoneRegister2Fragment == null) {
                this.phoneRegister2Fragment = new MyPhoneRegister2Fragment();
                fragmentTransaction.add(R.id.layoutContent, this.phoneRegister2Fragment, "mSetPageType2");
            } else {
                fragmentTransaction.show(this.phoneRegister2Fragment);
            }
            // Confirmation finishes this page and returns to whatever opened it, rather than
            // pushing the home page.
            this.phoneRegister2Fragment.setDefaultCallback(this::finishPage);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);
        setNavTitle("我的號碼註冊");
        setHideKeyboardView(findViewById(R.id.layoutContent));
        // On a fresh start savedInstanceState is null and currentPage keeps its initial value 0.
        if (savedInstanceState != null) {
            this.currentPage = savedInstanceState.containsKey("currentIndex") ? savedInstanceState.getInt("currentIndex") : 0;
        }
        setPage(this.currentPage);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle bundle) {
        // Stored before the superclass call so that onCreate can read it back from the same
        // bundle.
        bundle.putInt("currentIndex", this.currentPage);
        super.onSaveInstanceState(bundle);
    }
}

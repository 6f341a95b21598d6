/*
 * Hosts the push-notification settings screen: after setting the shared layout and title, it adds
 * a new SetPushFragment into layoutContent under the tag "systemAgree".
 */
package tw.com.lorredor.ipolice.page.set;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.set.SetPushFragment;

public class SetPushPage extends IPolicePage {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavContentView(R.layout.activity_fragment_content_page);
        setNavTitle("推播通知設定");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SetPushFragment setPushFragment = new SetPushFragment();
        fragmentTransaction.add(R.id.layoutContent, setPushFragment, "systemAgree");
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the addition can then be lost when state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}

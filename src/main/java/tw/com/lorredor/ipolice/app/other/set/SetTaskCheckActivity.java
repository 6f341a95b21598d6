/*
 * Opens the task check-in or check-out settings fragment. The task, user name and check-in flag
 * come from the launching intent and are passed to SetTaskCheck. The title follows the flag, and
 * the base class's setPageSelect places the fragment under the tag "setTaskCheckIn".
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.os.Bundle;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.other.fragment.SetTaskCheck;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

/**
 * 類別說明：業務簽到簽退設定抽屜頁面Activity
 **/
public class SetTaskCheckActivity extends IPoliceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.custom_drawerlayout_contains);
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; missing keys fall back to "" for the strings and
		// false for the flag.
		String _task = getIntent().getExtras().getString(BundlePara.Task, "");
		String _account = getIntent().getExtras().getString(BundlePara.userName, "");
		boolean _checkin = getIntent().getExtras().getBoolean(BundlePara.CheckIn, false);
		// With CheckIn true the title is set_item_receive; with false or a missing extra it is
		// set_check_out.
		tvTitle.setText((_checkin) ? getString(R.string.set_item_receive) : getString(R.string.set_check_out));
		setPageSelect(SetTaskCheck.newInstance(_task, _account, _checkin), "setTaskCheckIn");
	}
}

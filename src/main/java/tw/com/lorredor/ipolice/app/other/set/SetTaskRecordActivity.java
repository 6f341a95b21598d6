/*
 * Shows the fragment for adding a task record. It reads the task from the launching intent and
 * passes it to SetTaskRecord, which the base class's setPageSelect places under the tag
 * "setTaskRecord".
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.os.Bundle;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.other.fragment.SetTaskRecord;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

/**
 * 類別說明：業務警消報案紀錄設定抽屜頁面Activity
 **/
public class SetTaskRecordActivity extends IPoliceActivity {
	
	/**
	 * Holds the task extra read in onCreate; it stays "" when the key is absent.
	 */
	private String _task = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.custom_drawerlayout_contains);
		super.onCreate(savedInstanceState);
		tvTitle.setText(getString(R.string.task_record_add));
		// getExtras() is read without a null check, so the launching intent must carry extras.
		_task = getIntent().getExtras().getString(BundlePara.Task, "");
		setPageSelect(SetTaskRecord.newInstance(_task), "setTaskRecord");
	}
	
}

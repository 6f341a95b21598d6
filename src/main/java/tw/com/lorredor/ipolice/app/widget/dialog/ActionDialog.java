/*
 * Shows a string array as a tappable list inside an AlertDialog inflated from dialog_base_center.
 * Tapping a row dismisses the dialog and then passes that row's position to the callback given at
 * construction.
 */
package tw.com.lorredor.ipolice.app.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.BaseCenterFirAdapter;

public class ActionDialog extends AlertDialog {
	private OnDialogListClickListener mCallBack;
	private String[] lists;

	public interface OnDialogListClickListener {
		void OnListClick(int index);
	}

	public ActionDialog(Context context, String[] lists, OnDialogListClickListener callBack) {
		super(context, 0);
		this.lists = lists;
		mCallBack = callBack;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_base_center, null);
		setView(layout);
		ListView listView = (ListView) layout.findViewById(R.id.dialog_listview);
		listView.setOnItemClickListener(SelectListener);

		listView.setAdapter(new BaseCenterFirAdapter(context, java.util.Arrays.asList(lists)));
	}

	private AdapterView.OnItemClickListener SelectListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			dismiss();
			// pos is reported unchanged; the adapter receives lists through Arrays.asList, which
			// keeps the array's order.
			mCallBack.OnListClick(pos);
		}
	};
}

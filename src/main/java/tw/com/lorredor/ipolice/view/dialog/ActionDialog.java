/*
 * Shows an array of strings as a list in an alert dialog, and a tap on a row passes that row's
 * index to the listener and then closes the dialog. The constructor inflates the layout, attaches
 * the row click listener and binds the strings through BaseCenterAdapter.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.view.adapter.BaseCenterAdapter;

public class ActionDialog extends AlertDialog {

	public ActionDialog(Context context, String[] lists, OnDialogListClickListener callback) {
		super(context, 0);
		this.mCallBack = callback;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_base_center, null);
		setView(view);
		ListView lvSelect = (ListView) view.findViewById(R.id.dialog_listview);
		// SelectListener is a field initializer, which runs before this constructor body, so it is
		// already set here.
		lvSelect.setOnItemClickListener(SelectListener);
		BaseCenterAdapter adapter = new BaseCenterAdapter(context,
				Arrays.asList(lists));
		lvSelect.setAdapter(adapter);
	}
	private OnDialogListClickListener mCallBack;

	public interface OnDialogListClickListener {
		void OnListClick(int position);
	}

	private AdapterView.OnItemClickListener SelectListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The listener is called without a null check, so a callback must be supplied; the
			// index matches the order of lists.
			mCallBack.OnListClick(position);
			dismiss();
		}
	};
}

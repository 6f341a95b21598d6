/*
 * Binds a list of CaseProgress records to rows of the list_case_progress layout, splitting each
 * record's message into a title line and a body line. Rows are recycled, and a ViewHolder kept in
 * each row's tag holds its four child views. A tap on a row's delete button or on its body passes
 * the row position to the listener set through setDeleteClick or setViewClick. Both listeners are
 * called without a null check, so set them before the list is shown. setLists swaps the backing
 * list and redraws.
 */
package tw.com.lorredor.ipolice.gcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.CaseProgress;

public class CaseProgressAdapter extends BaseAdapter {
	
	
	/**
	 * TAG
	 */
	private static final String TAG = CaseProgressAdapter.class.getSimpleName();

	/**Layout設定**/
	public LayoutInflater inflater;
	
	/**資料list**/
	public List<CaseProgress> caseProgressList;
	
    /**刪除事件**/	 
    public OnCaseProgressDeleteListener deleteListener;
	
    /**全部內容事件**/
	public OnCaseProgressViewListener viewListener;



	/**
	 * Keeps the caller's list reference. Later changes to that list appear once
	 * notifyDataSetChanged runs.
	 */
	public CaseProgressAdapter(Context context, List<CaseProgress> list) {
		caseProgressList = list;
		inflater = LayoutInflater.from(context);
	}
	


	@Override
	public int getCount() {
		return caseProgressList.size();
	}



	@Override
	public Object getItem(int id) {
		return caseProgressList.get(id);
	}



	@Override
	public long getItemId(int position) {
		// Returns the index of the first element equal to the item at this position. For distinct
		// items that index is the position itself.
		return caseProgressList.indexOf(getItem(position));
	}


	public void setDeleteClick(OnCaseProgressDeleteListener listener){
		this.deleteListener = listener;
	}
	
	public void setViewClick(OnCaseProgressViewListener listener){
		this.viewListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with no parent. Its holder is built once and stored as the tag, so
		// recycled rows skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_case_progress, null);
			holder = new ViewHolder((TextView) convertView.findViewById(R.id.title),
											   (TextView) convertView.findViewById(R.id.content),
											   (Button) convertView.findViewById(R.id.delete),
											   (RelativeLayout) convertView.findViewById(R.id.case_progress_item)
							                  );
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		CaseProgress progress = (CaseProgress) getItem(position);
		// Kind 9 messages hold three pipe-separated parts: date, content and URL. The fragment
		// reads the URL when the row is tapped.
		if(progress.getKind() == 9){
			String message = progress.getMessage();
			
			String[] s = message.split("\\|");
			// With any other part count (for example a pipe inside the content, giving four parts)
			// the whole message becomes the title and the body is left blank.
			if(s.length == 3){ 																   // date|content|url
				String[] dateTime = s[0].split(" "); 										   // date and time
				String s_date = s[0];
				// The date is only normalised when it has the form "date time" and the date has
				// three dash-separated parts. For example, "yyyy-3-7 hh:mm" becomes "yyyy-03-07
				// hh:mm". Any other form is shown unchanged.
				if(dateTime.length == 2){ 
					String[] dateParts = dateTime[0].split("-"); 							   // year, month, day
					if(dateParts.length == 3){
						String s_month = dateParts[1];
						String s_day = dateParts[2];
						if(s_month.length() == 1){
							s_month = "0" + s_month;
						}
						if(s_day.length() == 1){
							s_day = "0" + s_day;
						}
						s_date = dateParts[0]+"-"+s_month+"-"+s_day+" "+dateTime[1];
					}
				}

				holder.title.setText(s_date);
				holder.content.setText(s[1]);
			}else{
				holder.title.setText(message);
				holder.content.setText("");
			}
		}else{
			String message = progress.getMessage();
			String DT = progress.getCreateDT();
			// For other kinds, "[A]text" splits into "[A" and "text". The title becomes "[A]" plus
			// CreateDT, and the body becomes "text". Because split drops trailing empty strings,
			// "[A]" alone gives one part and falls back to the raw message.
			String[] s = message.split("]");
			if(s.length == 2) {
				holder.title.setText(s[0]+"]"+DT);
				holder.content.setText(s[1]);
			}else{
				holder.title.setText(progress.getMessage());
				holder.content.setText("");
			}
		}

        // New click handlers are bound on every call because a recycled row may now stand for a
        // different position.
        holder.deleteButton.setOnClickListener(new DeleteBtnClick(position));
        holder.itemLayout.setOnClickListener(new ViewClick(position));

		return convertView;
	}



	public class ViewHolder{
		public TextView title,content;
		public Button deleteButton;
		public RelativeLayout itemLayout;

		public ViewHolder(TextView title,
				          TextView content,
				          Button btndelete,
				          RelativeLayout layout) {
			this.title = title;
			this.content = content;
			this.deleteButton = btndelete;
			this.itemLayout = layout;
		}
	}


	public interface OnCaseProgressDeleteListener {
		 void onClick(int position);
	}

	public interface OnCaseProgressViewListener{
		void onClick(int position);
	}

	public class DeleteBtnClick implements View.OnClickListener {
		private int position;
		public DeleteBtnClick(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v) {
			deleteListener.onClick(position);
		}
	}

	public class ViewClick implements View.OnClickListener {
		private int position;
		public ViewClick(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v) {
			viewListener.onClick(position);
		}
	}


	/**
	 * Replaces the list reference the adapter reads from and redraws the list.
	 */
	public void setLists(List<CaseProgress> Lists) {
		caseProgressList = Lists;
		notifyDataSetChanged();
	}
}

/*
 * Shows case progress notifications as rows with a title, a content line and a delete button.
 * getView splits each model's message into title and content using one of two formats, chosen by
 * the item's kind. It attaches CaseProgressClickListener objects that route taps on the delete
 * button and on the row, through the static dispatch methods, to the delete and view callbacks.
 * Both callbacks must be set through setDeleteClick and setViewClick before a row is tapped;
 * setLists swaps in new data and asks the list to redraw.
 */
package tw.com.lorredor.ipolice.view.adapter.pushNotice;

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
import tw.com.lorredor.ipolice.core.model.CaseProgressModel;

public class CaseProgressAdapter extends BaseAdapter {
    public List<CaseProgressModel> items;
    /**
     * Both callbacks receive only the row position, as it was at bind time.
     */
    public CaseProgressPositionCallback deleteCallback, viewCallback;
    public final Context context;

    public CaseProgressAdapter(Context c, List<CaseProgressModel> items) {
        this.items = items;
        this.context = c;
    }

    /**
     * Static entry points that CaseProgressClickListener uses to reach the private handlers.
     */
    public static void dispatchViewClick(CaseProgressAdapter adapter, int position, View v) {
        adapter.handleViewClick(position, v);
    }

    public static void dispatchDeleteClick(CaseProgressAdapter adapter, int position, View v) {
        adapter.handleDeleteClick(position, v);
    }

    private void handleViewClick(int position, View v) {
        viewCallback.onClick(position);
    }

    private void handleDeleteClick(int position, View v) {
        deleteCallback.onClick(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index of the first element equal to this item, so it equals the position
        // unless an equal item appears earlier in the list.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_case_progress, null);

            holder = new ViewHolder(
                    convertView.findViewById(R.id.title),
                    convertView.findViewById(R.id.content),
                    convertView.findViewById(R.id.delete),
                    convertView.findViewById(R.id.case_progress_item)
            );
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        CaseProgressModel item = (CaseProgressModel) getItem(position);

        // Kind 9 messages must have exactly three '|'-separated fields: a date and time, the
        // content shown under it, and a third field that is not displayed.
        if (item.getKind() == 9) {
            String message = item.getMessage();
            String[] line = message.split("\\|");
            if (line.length == 3) {
                // The first field must be one date and one time separated by a single space, and
                // the date must have exactly three '-' parts; otherwise the first field is shown
                // as it is.
                String[] dataDate = line[0].split(" ");

                if (dataDate.length == 2) {
                    String[] tmp = dataDate[0].split("-");
                    if (tmp.length == 3) {
                        String month = tmp[1];
                        String day = tmp[2];

                        // Single-digit month and day parts are zero-padded, so a first field of
                        // "Y-3-5 hh:mm" becomes the title "Y-03-05 hh:mm"; longer parts are kept
                        // as given.
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }

                        message = tmp[0] + "-" + month + "-" + day + " " + dataDate[1];
                    }
                    else {
                        message = line[0];
                    }
                }
                else {
                    message = line[0];
                }

                holder.titleView.setText(message);
                holder.contentView.setText(line[1]);
            }
            else {
                // Any other field count shows the whole message as the title with empty content,
                // which also clears text left over from a reused row.
                holder.titleView.setText(message);
                holder.contentView.setText("");
            }
        }
        else {
            String message = item.getMessage();
            // Other kinds split on ']': "[Notice]body" gives "[Notice" and "body", so the title
            // becomes "[Notice]" followed by createDT. A message with no ']', with more than one,
            // or ending in ']' falls back to the whole message.
            String[] line = message.split("]");
            String createDT = ((CaseProgressModel) getItem(position)).getCreateDT();
            if (line.length == 2) {
                holder.titleView.setText(line[0] + "]" + createDT);
                holder.contentView.setText(line[1]);
            }
            else {
                holder.titleView.setText(message);
                holder.contentView.setText("");
            }
        }

        // New listeners are created on every bind with the current position, so a reused row
        // dispatches the position it shows now; action 0 marks delete and 1 marks view.
        holder.deleteButton.setOnClickListener(new CaseProgressClickListener(this, position, 0));

        holder.itemLayout.setOnClickListener(new CaseProgressClickListener(this, position, 1));

        return convertView;
    }

    public void setDeleteClick(CaseProgressPositionCallback callback) {
        deleteCallback = callback;
    }

    public void setViewClick(CaseProgressPositionCallback callback) {
        viewCallback = callback;
    }

    /**
     * Replaces the list by reference and redraws; the callbacks that were already set are kept.
     */
    public void setLists(List<CaseProgressModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface CaseProgressPositionCallback {
        void onClick(int position);
    }

    public class ViewHolder {
        public final TextView titleView, contentView;
        public final Button deleteButton;
        public final RelativeLayout itemLayout;

        public ViewHolder(TextView title, TextView content, Button deleteBtn, RelativeLayout l) {
            this.titleView = title;
            this.contentView = content;
            this.deleteButton = deleteBtn;
            this.itemLayout = l;
        }

    }

}

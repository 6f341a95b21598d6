/*
 * Feeds a two-level expandable list: each FraudSubModel is a group whose header shows its title
 * and an arrow, and each entry of its listItem is a child row showing a title and a creation time.
 * Each row view is inflated once and then reused, with its view holder kept in the view's tag, so
 * every bind must reset any view state it might have changed before. A tap on a child's content
 * area goes through handleChildClick to the callback given at construction. The group's dataMode
 * decides whether the child shows a preview image loaded with Picasso.
 */
package tw.com.lorredor.ipolice.view.adapter.fraudulent;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudItemModel;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudSubModel;

public class FraudListAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this empty default with the caller's list by reference, so group
     * and child positions index straight into that list.
     */
    private ArrayList<FraudSubModel> listSubModel = new ArrayList<>();
    /**
     * Receives the model of a tapped child row; it must be non-null before any row is tapped,
     * since handleChildClick calls it without a check.
     */
    private FraudListAdapterCallback callback;
    private Context context;

    public FraudListAdapter(Context context, ArrayList<FraudSubModel> listSubModel, FraudListAdapterCallback callback) {
        this.context = context;
        this.listSubModel = listSubModel;
        this.callback = callback;
    }

    /**
     * Forwards only the model that was captured when the row was last bound.
     */
    private void handleChildClick(FraudItemModel model, View v) {
        callback.onItemClicked(model);
    }

    @Override
    public int getGroupCount() {
        return listSubModel.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Child count is the size of that group's listItem, so listItem must be non-null for every
        // group.
        return listSubModel.get(i).listItem.size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup mHolder;
        if (convertView == null) {
            // A new row builds its holder once and stores it in the tag; reused rows read it back
            // instead of looking the views up again.
            convertView = View.inflate(context, R.layout.adapter_fraud_list_group, null);
            mHolder = new ViewHolderGroup(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolderGroup) convertView.getTag();
        }

        ViewHolderGroup.getTitleView(mHolder).setText(listSubModel.get(groupPosition).title);
        // The arrow follows the expanded flag passed in on each bind: expanded groups show the up
        // arrow and collapsed ones the down arrow.
        ViewHolderGroup.getExpandView(mHolder).setText(isExpanded ? "▲" : "▼");

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild mHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_fraud_list_child, null);
            mHolder = new ViewHolderChild(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolderChild) convertView.getTag();
        }

        // The model is looked up by group position first, then by child position within that
        // group's listItem.
        FraudItemModel model = listSubModel.get(groupPosition).listItem.get(childPosition);

        ViewHolderChild.getTitleView(mHolder).setText(model.title);

        ViewHolderChild.getCreateTimeView(mHolder).setText(model.createTime);

        // A new listener is set on every bind and replaces the one from the row's previous use, so
        // a reused view always reports the model it shows now.
        ViewHolderChild.getContentLayout(mHolder).setOnClickListener(v -> handleChildClick(model, v));

        // the preview icon is only shown for video entries (dataMode 1)
        MyUtils.setViewVisibility(ViewHolderChild.getIconView(mHolder), listSubModel.get(groupPosition).dataMode != 1 ? View.GONE : View.VISIBLE);

        // Icon and title size are reset to the defaults (preview drawable, 20sp) on every bind,
        // before the video case below may change them; without this a reused row could keep
        // another item's thumbnail or smaller text.
        ViewHolderChild.getIconView(mHolder).setImageResource(R.drawable.ic_preview);
        ViewHolderChild.getTitleView(mHolder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Only a video group whose entry has a non-empty preview URL shrinks the title to 16sp and
        // loads a thumbnail over the default drawable. videoPreviewURL must be non-null here,
        // because isEmpty is called on it.
        if(listSubModel.get(groupPosition).dataMode == 1 && !model.videoPreviewURL.isEmpty()) {
            ViewHolderChild.getTitleView(mHolder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            try {
                // Exceptions thrown while starting the request are swallowed, so the default icon
                // stays; Picasso loads asynchronously, so a failure after this call never reaches
                // this catch.
                Picasso.with(context).load(model.videoPreviewURL).into(ViewHolderChild.getIconView(mHolder));
            }
            catch (Exception ignored) {
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report as not selectable; taps on a child are handled by the click listener set
        // on its content layout.
        return false;
    }

    public class ViewHolderGroup {
        private final TextView tvTitle, tvExpand;

        public ViewHolderGroup(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvExpand = (TextView) view.findViewById(R.id.tvExpand);
        }

        public static TextView getTitleView(ViewHolderGroup mHolder) {
            return mHolder.tvTitle;
        }

        public static TextView getExpandView(ViewHolderGroup mHolder) {
            return mHolder.tvExpand;
        }
    }

    public class ViewHolderChild {
        private final TextView tvTitle, tvCreateTime;
        private final ImageView ivIcon;
        private final RelativeLayout layoutContent;

        public ViewHolderChild(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
            layoutContent = (RelativeLayout) view.findViewById(R.id.layoutContent);
        }

        public static TextView getTitleView(ViewHolderChild mHolder) {
            return mHolder.tvTitle;
        }

        public static TextView getCreateTimeView(ViewHolderChild mHolder) {
            return mHolder.tvCreateTime;
        }

        public static RelativeLayout getContentLayout(ViewHolderChild mHolder) {
            return mHolder.layoutContent;
        }

        public static ImageView getIconView(ViewHolderChild mHolder) {
            return mHolder.ivIcon;
        }
    }

    /**
     * Invoked with the model of the tapped child row.
     */
    public interface FraudListAdapterCallback {
        void onItemClicked(FraudItemModel itemData);
    }

}

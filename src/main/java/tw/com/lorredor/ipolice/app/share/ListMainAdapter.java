/*
 * Supplies rows for an Android list: each row shows a title string, an icon read from a typed
 * resource array at the same index, and an arrow image. getView inflates listview_main only when
 * no recycled view is passed in, and keeps the three child views in a ViewHolder stored as the
 * view's tag. Each time a position is bound, those views get their values again. The display
 * flags, the arrow drawable and the arrow click listener are plain fields read during that
 * binding, so rows already on screen reflect a change only after they are bound again, for example
 * after notifyDataSetChanged.
 */
package tw.com.lorredor.ipolice.app.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class ListMainAdapter extends BaseAdapter {

    /**
     * Receives the position of the row whose arrow image was tapped.
     */
    public interface OnArrowIconClickListener {
        void onArrowIconClick(int position);
    }

    // 重要! 定義item布局中元素名稱
    public class ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public ImageView arrowImage;
        public ViewHolder(TextView tv, ImageView iv, ImageView av) {
            this.nameText = tv;
            this.iconImage = iv;
            this.arrowImage = av;
        }
    }

    public LayoutInflater inflater; // 連結介面所needed的layoutresource
    public String[] titles; // itemtext內容
    public TypedArray icons; // icon內容
    public boolean iconDisplay = true; // icon顯示標記
    public boolean arrowDisplay = true; // arrowicon顯示標記
    /**
     * Drawable resource ID for the arrow; 0 means the arrow keeps the image set by the layout.
     */
    public int arrowIcon = 0;
    public OnArrowIconClickListener arrowIconClickListener;

    public ListMainAdapter(Context c, String[] titles, TypedArray icons) {
        // 連結調用對象資源
        this.inflater = LayoutInflater.from(c);
        // itemtext內容
        this.titles = titles;
        // icon內容
        this.icons = icons;
    }

    // Methods of ListAdapter interface
    @Override
    public int getCount() {
        // Row count depends on titles alone, so a null titles array gives an empty list even when
        // icons are supplied.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not a data object, so callers map it back to
        // titles themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // viewHolder的用意try降低findViewById()的呼叫次數
        // 才不會每次都需要重新尋找Layout中的元件
        final ViewHolder viewHolder;

        // 如果沒有傳入轉換View,就代表是第一次顯示此項目時,
        // 或是纔重新排版而需要更新畫面時,就透過inflater來Initialization目前的View
        if(convertView == null) {
            // 使用自訂的listview_main.xml排版檔做為layout(convertView)
            convertView = inflater.inflate(R.layout.listview_main, null);
            // Child views are looked up once per inflated view and reused from the tag when that
            // view is recycled for another position.
            viewHolder = new ViewHolder(
                    (TextView)convertView.findViewById(R.id.item_name),
                    (ImageView)convertView.findViewById(R.id.item_icon),
                    (ImageView)convertView.findViewById(R.id.item_arrow));
            // 將Layout的參考本身與檢視結構結合(綁定)
            convertView.setTag(viewHolder);
        } else {
            // 取出tag裝的元件值
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 將值帶入新元件
        if(titles != null) viewHolder.nameText.setText(titles[position]);
        // getResourceId returns 0 when the entry has no resource, and setBackgroundResource(0)
        // removes the icon's background instead of failing.
        if(icons != null) viewHolder.iconImage.setBackgroundResource(icons.getResourceId(position, 0));

        // A new listener capturing this position replaces the old one on each bind, so a recycled
        // row reports the position it now shows; with no listener set, nothing is attached.
        if (this.arrowIconClickListener != null) {
            viewHolder.arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrowIconClickListener.onArrowIconClick(position);
                }
            });
        }
        // With the default of 0 the arrow's layout drawable is left untouched.
        if (arrowIcon != 0) {
            viewHolder.arrowImage.setBackgroundResource(arrowIcon);
        }
        // 取消icon顯示
        if(!iconDisplay) viewHolder.iconImage.setVisibility(View.GONE);
        // 取消arrow顯示
        if(!arrowDisplay) viewHolder.arrowImage.setVisibility(View.GONE);

        // The same view object may come back later as convertView for a different position.
        return convertView;
    }

    // 設定是否顯示右側箭頭
    public void setArrowDisplay(boolean arrowDisplay) {
        // Takes effect for rows bound after this call, because getView reads the flag during each
        // bind.
        this.arrowDisplay = arrowDisplay;
    }

    /**
     * Expects a drawable resource ID; passing 0 restores the skip-and-keep-layout behaviour.
     */
    public void setArrowIcon(int arrowIconRes) {
        this.arrowIcon = arrowIconRes;
    }

    // 設定是否顯示icon
    public void setIconDisplay(boolean iconDisplay) {
        this.iconDisplay = iconDisplay;
    }


    /**
     * Setting null stops new listeners from being attached, but rows bound earlier keep the
     * handler they already have.
     */
    public void setOnArrowIconClickListener(OnArrowIconClickListener clickListener) {
        this.arrowIconClickListener = clickListener;
    }
}

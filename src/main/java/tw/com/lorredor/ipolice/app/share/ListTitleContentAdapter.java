/*
 * Builds list rows from three parallel string arrays: titles, content text and image paths. The
 * row count comes from the content array. A list of per-row collapsed flags is filled from the
 * title array in the constructor, with every row starting collapsed. getView picks one of three
 * modes. With no titles and no images, rows show only their content. When a row has a title and an
 * image path, it loads that remote image with Glide and hides the title bar. Otherwise titled rows
 * are expandable: tapping the title shows or hides the content and image and flips that row's
 * stored flag.
 */
package tw.com.lorredor.ipolice.app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;

import uk.co.senab.photoview.PhotoView;

public class ListTitleContentAdapter extends BaseAdapter {

    // 重要! 定義item布局中元素名稱
    public class ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView contentText;
        public ImageView imageView;
        public ImageView iconView;

        /**
         * itemLayout is taken from the second layout argument, the title bar found by
         * item_lay_title, so hiding itemLayout hides the title row.
         */
        public ViewHolder(LinearLayout l, LinearLayout iconL, TextView tv, TextView tvcontent, ImageView img, ImageView arrow) {
            this.itemLayout = iconL;
            this.titleText = tv;
            this.contentText = tvcontent;
            this.imageView = img;
            this.iconView = arrow;
        }
    }

    private LayoutInflater mInflater; // 連結介面所needed的layoutresource
    private Context context;
    private String[] list_title; // item主text內容
    private String[] list_content; // item次text內容
    private String[] list_imgurl; // item img內容


    public ListTitleContentAdapter(Context c, String[] list_title, String[] list_content,  String[] list_imgurl) {
        // 連結調用對象資源
        this.mInflater = LayoutInflater.from(c);
        // The context is kept because getView needs it later for getDrawable and for Glide.
        this.context = c;

        // item主text內容
        this.list_title = list_title;
        // item次text內容
        this.list_content = list_content;
        this.list_imgurl = list_imgurl;
        // Adds one flag per title, all true, so every expandable row starts collapsed. Later calls
        // only read or update existing entries by position.
        if(list_title != null){
            for(int i=0; i<list_title.length; i++) isCollapseList.add(true);
        }
    }

    // Methods of ListAdapter interface
    @Override
    public int getCount() {
        // Count follows list_content, not list_title, so with null content the list is empty even
        // when titles exist.
        return list_content == null ? 0 : list_content.length;
    }

    @Override
    public Object getItem(int position) {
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

        // 為了效能,透過ConvertView來重複利用之前產生的View
        if (convertView == null) {
            // 使用自訂的list_title_content_text.xml排版檔做為layout(convertView)
            convertView = mInflater.inflate(R.layout.list_title_content_text, null);
            // The image slot is looked up as a PhotoView but stored as a plain ImageView, which is
            // all the binding code needs.
            viewHolder = new ViewHolder(
                    (LinearLayout)convertView.findViewById(R.id.item_lay),
                    (LinearLayout)convertView.findViewById(R.id.item_lay_title),
                    (TextView)convertView.findViewById(R.id.item_title),
                    (TextView)convertView.findViewById(R.id.item_content),
                    (PhotoView)convertView.findViewById(R.id.item_process),
                    (ImageView)convertView.findViewById(R.id.item_arrow));
            // 將Layout的參考本身與檢視結構結合(綁定)
            convertView.setTag(viewHolder);
        } else{
            // 取出tag裝的元件值
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The arrow icon is reset on every bind. Context.getDrawable requires API level 21 or
        // later.
        viewHolder.iconView.setImageDrawable(context.getDrawable(R.drawable.ct_icon4_1));

        // Content-only mode: each row shows only its text, with the title bar hidden. A null entry
        // hides the whole row view. Setting VISIBLE first undoes that hiding when a recycled view
        // is reused for a non-null entry.
        if(list_title == null && list_imgurl == null){
            if(list_content != null){
                if(list_content[position] != null){
                    convertView.setVisibility(View.VISIBLE);
                    viewHolder.itemLayout.setVisibility(View.GONE);
                    viewHolder.contentText.setText(list_content[position].toString());
                } else {
                    convertView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        // 將值帶入新元件
        if(list_title != null && list_title[position] != null){
            viewHolder.titleText.setText(list_title[position].toString());
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
        // This shows any content present, but the collapse handling further down can hide it again
        // for titled rows.
        if(list_content != null && list_content[position] != null){
            viewHolder.contentText.setText(list_content[position].toString());
            viewHolder.contentText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentText.setVisibility(View.GONE);
        }

        // Image mode applies only when titles exist and this row has an image path. The path is
        // appended to a fixed host and loaded by Glide. The early return skips the collapse
        // handling, so image rows get no title click listener.
        if(list_title != null && list_imgurl != null){
            if(list_imgurl[position] != null){
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                Glide.with(context)
                        .load("https://app2.ntpd.gov.tw/" + list_imgurl[position].toString())
                        .into(viewHolder.imageView);
                return convertView;
            }
        }

        // Expandable mode: visibility follows the stored flag, where true means collapsed, so a
        // recycled view shows the state of the row it now represents.
        if(list_title != null){
            viewHolder.imageView.setVisibility(View.GONE);
            // isCollapseList has as many entries as list_title, so a position must be below the
            // title count here and in the click handler.
            if(isCollapseList.get(position)){
                if(list_content != null) {
                    if(list_content[position] != null){
                        viewHolder.contentText.setVisibility(View.GONE);
                    }
                }
                if(list_imgurl != null) {
                    if(list_imgurl[position] != null) {
                        viewHolder.imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                if(list_content != null) {
                    if(list_content[position] != null){
                        viewHolder.contentText.setVisibility(View.VISIBLE);
                    }
                }
                if(list_imgurl != null) {
                    if(list_imgurl[position] != null) {
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // setOnClickListener replaces any earlier listener, so a recycled title view toggles
            // only the position and holder captured in this bind.
            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切換次text內容的顯示
                    if(!isCollapseList.get(position)){
                        if(list_content != null) {
                            if(list_content[position] != null) {
                                viewHolder.contentText.setVisibility(View.GONE);
                            }
                        }
                        if(list_imgurl != null) {
                            if(list_imgurl[position] != null) {
                                viewHolder.imageView.setVisibility(View.GONE);
                            }
                        }
                        // Recording the new state lets getView restore it when the row scrolls
                        // away and is bound again.
                        isCollapseList.set(position, true);

                    }else{
                        if(list_content != null) {
                            if(list_content[position] != null) {
                                viewHolder.contentText.setVisibility(View.VISIBLE);
                            }
                        }
                        if(list_imgurl != null) {
                            if(list_imgurl[position] != null) {
                                viewHolder.imageView.setVisibility(View.VISIBLE);
                            }
                        }
                        isCollapseList.set(position, false);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Indexed by position; true means the row's content and image are hidden.
     */
    private List<Boolean> isCollapseList = new ArrayList<>();
}

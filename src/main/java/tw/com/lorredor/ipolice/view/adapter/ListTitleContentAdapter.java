/*
 * Shows rows that pair an optional title with either text content or a remote image, and lets
 * titled text rows expand and collapse when the title is tapped. getCount follows the content
 * array, the title array fills isCollapseList with one true flag per title, and getView picks a
 * mode from which arrays are null. With no titles and no image paths, rows show only content, and
 * a null entry hides the whole row. For titled rows, an image path replaces the title with a
 * Glide-loaded picture; the other titled rows hook the title to dispatchToggleClick, which flips
 * the row's flag and visibility.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;

public class ListTitleContentAdapter extends BaseAdapter {

    private Context context;
    private String[] list_title;
    private String[] list_content;
    private String[] list_imgurl;
    /**
     * One flag per title, where true means collapsed; every position a titled adapter shows must
     * have an entry, since getView and dispatchToggleClick index it by position.
     */
    private List<Boolean> isCollapseList = new ArrayList<>();

    public class ViewHolder {
        public final LinearLayout titleLayout;
        public final TextView titleText;
        public final TextView contentText;
        public final ImageView progressImage;
        public final ImageView arrowImage;

        public ViewHolder(LinearLayout titleLayout, TextView titleText, TextView contentText, ImageView progressImage, ImageView arrowImage) {
            this.titleLayout = titleLayout;
            this.titleText = titleText;
            this.contentText = contentText;
            this.progressImage = progressImage;
            this.arrowImage = arrowImage;

        }

    }

    /**
     * Any array may be null, but a null content array gives zero rows even when titles exist.
     */
    public ListTitleContentAdapter(Context context, String[] title, String[] content, String[] imgUrl) {
        this.context = context;
        this.list_title = title;
        this.list_content = content;
        this.list_imgurl = imgUrl;

        if (title != null) {
            for (int i = 0; i < title.length; i++) {
                isCollapseList.add(true);
            }
        }

    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_title_content_text, null);
            holder = new ViewHolder(
                    view.findViewById(R.id.layoutTitle),
                    view.findViewById(R.id.tvTitle),
                    view.findViewById(R.id.tvContent),
                    view.findViewById(R.id.ivProgress),
                    view.findViewById(R.id.ivArror)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The arrow is set to the same drawable on every bind, whatever the row's collapsed state.
        holder.arrowImage.setImageDrawable(this.context.getDrawable(R.drawable.ct_icon4_1));
        String title = null;
        String content = null;
        String imgPath = null;
        TextView contentText = null;
        ImageView progressImage = null;
        TextView titleText = holder.titleText;
        LinearLayout titleLayout = holder.titleLayout;
        contentText = holder.contentText;
        // Content-only mode, entered only when both the title and image arrays are null.
        if (list_title == null && list_imgurl == null) {
            if (list_content != null) {
                content = list_content[position];
                if (content != null) {
                    // Visibility is restored here because a reused row may have been hidden
                    // earlier for a null entry.
                    MyUtils.setViewVisibility(view, View.VISIBLE);
                    MyUtils.setViewVisibility(titleLayout, View.GONE);
                    contentText.setText(list_content[position]);
                } else {
                    MyUtils.setViewVisibility(view, View.GONE);
                }

            }
        } else {
            // In this mode a missing title hides the title bar, and a missing content entry hides
            // the text.
            if (list_title != null) {
                title = list_title[position];
            }
            if (title != null) {
                MyUtils.setViewVisibility(titleLayout, View.VISIBLE);
                titleText.setText(title);
            } else {
                MyUtils.setViewVisibility(titleLayout, View.GONE);
            }
            if (list_content != null) {
                content = list_content[position];
                if (content != null) {
                    MyUtils.setViewVisibility(contentText, View.VISIBLE);
                    contentText.setText(content);
                } else {
                    MyUtils.setViewVisibility(contentText, View.GONE);
                }
            } else {
                MyUtils.setViewVisibility(contentText, View.GONE);
            }
        }


        // Image and toggle handling apply only when titles exist; content-only rows return below
        // as they are.
        if (list_title != null) {
            progressImage = holder.progressImage;
            // An image row hides its title bar and returns at once, so it gets no toggle listener
            // and its collapse flag is ignored.
            if (list_imgurl != null && list_imgurl[position] != null) {
                MyUtils.setViewVisibility(progressImage, View.VISIBLE);
                MyUtils.setViewVisibility(titleLayout, View.GONE);
                imgPath = list_imgurl[position];
                // Glide loads the path appended to a fixed base address into the image view
                // asynchronously.
                Glide.
                        with(context)
                        .load("https://police-app.example/" + list_imgurl[position])
                        .into(progressImage);
                return view;
            } else {
                // The stored flag is reapplied so a recycled view matches this row's state.
                // imgPath is only set on the image branch, which has already returned, so here
                // the image is hidden and only the content view follows the flag.
                MyUtils.setViewVisibility(progressImage, View.GONE);
                if (isCollapseList.get(position)) {
                    if (content != null) {
                        MyUtils.setViewVisibility(contentText, View.GONE);
                    }
                    if (imgPath != null) {
                        MyUtils.setViewVisibility(progressImage, View.GONE);
                    }
                } else {
                    if (content != null) {
                        MyUtils.setViewVisibility(contentText, View.VISIBLE);
                    }
                    if (imgPath != null) {
                        MyUtils.setViewVisibility(progressImage, View.VISIBLE);
                    }
                }
                // The listener captures this row's holder and position, so a tap on a reused row
                // toggles the row it now shows.
                holder.titleText.setOnClickListener(v -> dispatchToggleClick(this, position, holder, v));
            }

        }
        return view;
    }

    // Expands or collapses the content and image of the clicked row.
    public static void dispatchToggleClick(ListTitleContentAdapter adapter, int position, ViewHolder holder, View view) {
        // A collapsed row is expanded and its flag cleared, and an expanded row is collapsed and
        // flagged. Views are changed directly without refreshing the list, and only non-null
        // entries are touched, so a null content stays as getView left it.
        if (adapter.isCollapseList.get(position)) {
            if (adapter.list_content != null && adapter.list_content[position] != null) {
                MyUtils.setViewVisibility(holder.contentText, View.VISIBLE);
            }
            if (adapter.list_imgurl != null && adapter.list_imgurl[position] != null) {
                MyUtils.setViewVisibility(holder.progressImage, View.VISIBLE);
            }
            adapter.isCollapseList.set(position, false);
        } else {
            if (adapter.list_content != null && adapter.list_content[position] != null) {
                MyUtils.setViewVisibility(holder.contentText, View.GONE);
            }
            if (adapter.list_imgurl != null && adapter.list_imgurl[position] != null) {
                MyUtils.setViewVisibility(holder.progressImage, View.GONE);
            }
            adapter.isCollapseList.set(position, true);

        }
    }

}

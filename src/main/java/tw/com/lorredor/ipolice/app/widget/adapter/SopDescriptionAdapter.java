/*
 * Feeds a RecyclerView with description rows built from three parallel arrays (titles, contents
 * and image file names), indexed by adapter position. onCreateViewHolder inflates one row layout,
 * and onBindViewHolder chooses which parts of the row to show. For title rows without an image, it
 * also wires a title tap that toggles the content open and closed. That open or closed state lives
 * in isCollapseList, which has one entry per title, all starting collapsed; the click listeners
 * share it, so the state survives row recycling. Image taps are forwarded to the listener set
 * through setOnImageClickListener.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;

public class SopDescriptionAdapter extends RecyclerView.Adapter<SopDescriptionAdapter.ViewHolder> {

    /**
     * Image file names; each non-null entry is appended to a fixed host prefix to form the URL
     * that gets loaded.
     */
    private String[] list_imgurl;
    private String[] list_content;
    private String[] list_title;
    private Context context;
    private OnImageClickListener onImageClickListener;

    /**
     * Per-position collapse flags, where true hides the content. Both the bind and the title click
     * listener read this by position.
     */
    private List<Boolean> isCollapseList = new ArrayList<>();

    public SopDescriptionAdapter(Context ctx, String[] list_title , String[] list_content, String[] list_imgurl) {
        this.context = ctx;
        this.list_title = list_title;
        this.list_content = list_content;
        this.list_imgurl = list_imgurl;

        // Filled only when titles exist, so with a null title array the list stays empty; it is
        // read only on paths that require titles.
        if (list_title != null) {
            for (int i = 0; i < list_title.length; i++) {
                isCollapseList.add(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the content array, so indexing into titles and image names assumes
        // those arrays are at least as long.
        return null == list_content ? 0 : list_content.length;
    }

    public interface OnImageClickListener {
        /**
         * Receives the tapped image view, the full URL built in onBindViewHolder, and the row
         * position.
         */
        void onImageClick(ImageView imageView, String url, int position);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SopDescriptionAdapter.ViewHolder holder, final int position) {
        // The arrow icon is reset on every bind, so a recycled row always starts from the same
        // drawable.
        holder.item_arrow.setImageDrawable(context.getDrawable(R.drawable.ct_icon4_1));

        // When titles or images are present, the title block and the content are each shown only
        // if that position's entry is non-null. When only contents are given, a row with null or
        // empty content hides its whole item view.
        if (list_title != null || list_imgurl != null) {

            if (list_title != null && list_title[position] != null) {
                holder.item_lay_title.setVisibility(View.VISIBLE);
                holder.item_title.setText(list_title[position]);
            } else {
                holder.item_lay_title.setVisibility(View.GONE);
            }

            if (list_content != null && list_content[position] != null) {
                holder.item_content.setVisibility(View.VISIBLE);
                holder.item_content.setText(list_content[position]);
            } else {
                holder.item_content.setVisibility(View.GONE);
            }

        } else {
            // Example: contents {"a", "", null} with no titles or images shows only the first row,
            // and the other two set their itemView to GONE.
            if (list_content != null && list_content[position] != null && !list_content[position].equals("")) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.item_lay_title.setVisibility(View.GONE);
                holder.item_content.setText(list_content[position]);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        // Title mode only: a row with an image shows just the picture, with the title block hidden
        // and no collapse toggle. A row without an image becomes an expandable title and content
        // pair.
        if (list_title != null) {
            if (list_imgurl != null && list_imgurl[position] != null) {
                // Final so that the click listener below can capture it.
                final String imageUrl = "https://sop-images.example/" + list_imgurl[position];
                holder.item_process.setVisibility(View.VISIBLE);
                holder.item_lay_title.setVisibility(View.GONE);
                Glide.with(context).load(imageUrl).into(holder.item_process);

                holder.item_process.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the holder's image view, the built URL and the bound position to
                        // the registered listener.
                        onImageClickListener.onImageClick(holder.item_process, imageUrl, position);
                    }
                });
            } else {
                // The stored state is reapplied on every bind, because a recycled holder may still
                // carry another row's visibility.
                holder.item_process.setVisibility(View.GONE);
                // Apply the stored collapsed/expanded state of this item
                if (isCollapseList.get(position)) {
                    if (list_content != null && list_content[position] != null) {
                        holder.item_content.setVisibility(View.GONE);
                    }

                    if (list_imgurl != null && list_imgurl[position] != null) {
                        holder.item_process.setVisibility(View.GONE);
                    }

                } else {
                    if (list_content != null && list_content[position] != null) {
                        holder.item_content.setVisibility(View.VISIBLE);
                    }

                    if (list_imgurl != null && list_imgurl[position] != null) {
                        holder.item_process.setVisibility(View.VISIBLE);
                    }
                }

                // The listener captures this position and holder and flips the stored flag
                // together with the visibility, so a later bind of the same position shows the
                // same state. Example: the first tap on a fresh row finds true, shows the content
                // and stores false; a second tap hides it and stores true.
                holder.item_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCollapse = isCollapseList.get(position);

                        if (!isCollapse) {
                            if (list_content != null && list_content[position] != null) {
                                holder.item_content.setVisibility(View.GONE);
                            }

                            if (list_imgurl != null && list_imgurl[position] != null) {
                                holder.item_process.setVisibility(View.GONE);
                            }

                            isCollapseList.set(position, true);
                        } else {
                            if (list_content != null && list_content[position] != null) {
                                holder.item_content.setVisibility(View.VISIBLE);
                            }

                            if (list_imgurl != null && list_imgurl[position] != null) {
                                holder.item_process.setVisibility(View.VISIBLE);
                            }

                            isCollapseList.set(position, false);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public SopDescriptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // the RecyclerView attaches the row itself.
        return new SopDescriptionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_title_content_text, parent, false));
    }

    /**
     * Caches the six row views, looked up once per created holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_lay;
        public LinearLayout item_lay_title;
        public TextView item_title;
        public TextView item_content;
        public ImageView item_process;
        public ImageView item_arrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_lay = itemView.findViewById(R.id.item_lay);
            item_lay_title = itemView.findViewById(R.id.item_lay_title);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_process = itemView.findViewById(R.id.item_process);
            item_arrow = itemView.findViewById(R.id.item_arrow);
        }
    }

}

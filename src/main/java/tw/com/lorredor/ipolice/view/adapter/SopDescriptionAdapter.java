/*
 * Binds a recycler list of SOP sections from three parallel arrays of titles, contents and image
 * paths, all read at the same position. With no titles and no images each item shows only its
 * content; otherwise a section can show a title, text that expands and collapses when the title is
 * tapped, or a remote image loaded with Glide whose taps go to OnImageClickListener. Collapse
 * state lives in isCollapseList rather than in the views, so it survives recycling.
 */
package tw.com.lorredor.ipolice.view.adapter;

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
import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.service.ServerConfig;

public class SopDescriptionAdapter extends RecyclerView.Adapter<SopDescriptionAdapter.ViewHolder> {
    /**
     * One flag per title, all true so every section starts collapsed; it stays empty when there
     * are no titles and is read only when titles exist.
     */
    private List<Boolean> isCollapseList = new ArrayList<>();
    private String[] list_title;
    private String[] list_content;
    private String[] list_imgurl;
    private Context context;
    private OnImageClickListener onImageClickListener;

    /**
     * getItemCount follows the content array, so the title and image arrays, when given, must be
     * at least as long as it or binding indexes past their ends.
     */
    public SopDescriptionAdapter(Context context, String[] list_title, String[] list_content, String[] list_imgurl) {
        this.context = context;
        this.list_title = list_title;
        this.list_content = list_content;
        this.list_imgurl = list_imgurl;
        if (list_title != null)
            for (int i = 0; i < list_title.length; i++)
                isCollapseList.add(true);
    }

    @NonNull
    @Override
    public SopDescriptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_title_content_text,
                                parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SopDescriptionAdapter.ViewHolder holder, int position) {
        holder.ivArror.setImageDrawable(context.getDrawable(R.drawable.ct_icon4_1));
        // title 跟 imgurl 都是空時，塞content值
        if (list_title == null && list_imgurl == null) {
            if (list_content == null || list_content[position] == null || list_content[position].equals("")) {
                MyUtils.setViewVisibility(holder.itemView, View.GONE);
            } else {
                MyUtils.setViewVisibility(holder.itemView, View.VISIBLE);
                MyUtils.setViewVisibility(holder.layoutTitle, View.GONE);
                holder.tvContent.setText(list_content[position]);
            }
        } else {
            // Each part is shown or hidden per position, so a recycled holder never keeps a title
            // or text from another item.
            if (list_title != null && list_title[position] != null) {
                MyUtils.setViewVisibility(holder.layoutTitle, View.VISIBLE);
                holder.tvTitle.setText(list_title[position]);
            } else MyUtils.setViewVisibility(holder.layoutTitle, View.GONE);
            if (list_content != null && list_content[position] != null) {
                MyUtils.setViewVisibility(holder.tvContent, View.VISIBLE);
                holder.tvContent.setText(list_content[position]);
            } else MyUtils.setViewVisibility(holder.tvContent, View.GONE);
        }
        if (list_title != null) {
            // 圖片無值就這樣給
            if (list_imgurl == null || list_imgurl[position] == null) {
                MyUtils.setViewVisibility(holder.ivProgress, View.GONE);
                if (isCollapseList.get(position)) {
                    if (list_content != null && list_content[position] != null)
                        MyUtils.setViewVisibility(holder.tvContent, View.GONE);
                    if (list_imgurl != null && list_imgurl[position] != null)
                        MyUtils.setViewVisibility(holder.ivProgress, View.GONE);
                } else {
                    if (list_content != null && list_content[position] != null)
                        MyUtils.setViewVisibility(holder.tvContent, View.VISIBLE);
                    if (list_imgurl != null && list_imgurl[position] != null)
                        MyUtils.setViewVisibility(holder.ivProgress, View.VISIBLE);
                }
                // 點擊標題切換展開/收合
                holder.tvTitle.setOnClickListener(v -> {
                    if (!isCollapseList.get(position)) {
                        if (list_content != null && list_content[position] != null)
                            MyUtils.setViewVisibility(holder.tvContent, View.GONE);
                        if (list_imgurl != null && list_imgurl[position] != null)
                            MyUtils.setViewVisibility(holder.ivProgress, View.GONE);
                        isCollapseList.set(position, true);
                    } else {
                        if (list_content != null && list_content[position] != null)
                            MyUtils.setViewVisibility(holder.tvContent, View.VISIBLE);
                        if (list_imgurl != null && list_imgurl[position] != null)
                            MyUtils.setViewVisibility(holder.ivProgress, View.VISIBLE);
                        isCollapseList.set(position, false);
                    }
                });
            } else {
                // 圖片有值就設圖片
                String url = "https://app2.ntpd.gov.tw/" + list_imgurl[position];
                MyUtils.setViewVisibility(holder.ivProgress, View.VISIBLE);
                // Image items hide their title row, so only the picture shows.
                MyUtils.setViewVisibility(holder.layoutTitle, View.GONE);

                Glide.with(context)
                        .load(ServerConfig.rewrite(url))
                        .into(holder.ivProgress);
                // setOnImageClickListener must be called before an image can be tapped, since the
                // listener is used without a check.
                holder.ivProgress.setOnClickListener(view -> {
                    onImageClickListener.onImageClick(holder.ivProgress, url, position);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null content array gives an empty list even when titles or images are present.
        return (list_content == null) ? 0 : list_content.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutTitle;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivProgress;
        public ImageView ivArror;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivProgress = itemView.findViewById(R.id.ivProgress);
            ivArror = itemView.findViewById(R.id.ivArror);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(ImageView img, String imgUrl, int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}

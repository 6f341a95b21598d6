/*
 * Shows each captured photo or video in a grid cell with a type label, its creation time and a
 * cancel button, reading rows from a MediaModel list that the adapter itself never changes.
 * getView decodes a photo file or builds a video thumbnail, and shows a bordered placeholder when
 * that yields null. Tapping cancel goes through ItemClickListener to showCancelDialog; confirming
 * frees that cell's bitmap and reports the position to the MediaRemoveCallback, whose owner does
 * the removal and refresh. setMediaRemoveCallback must be called before any confirmation, because
 * the callback field is used without a null check.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;
import com.beltarel.ipolicedb.model.MediaModel;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UIHelper;

public class IllegGridAdapter extends BaseAdapter {

    public final Context context;
    public final List<MediaModel> mediaList;
    private MediaRemoveCallback mediaRemoveCallback;

    public class ViewHolder {
        public final ImageView cancelButton;
        public final ImageView imageView;
        public final TextView typeText;
        public final TextView createTimeText;

        public ViewHolder(View view) {
            cancelButton = view.findViewById(R.id.ibCancel);
            imageView = view.findViewById(R.id.imageView);
            typeText = view.findViewById(R.id.tvType);
            createTimeText = view.findViewById(R.id.tvCreateTime);
        }
    }

    public interface MediaRemoveCallback {

        void removeCompleted(int position);

    }

    public IllegGridAdapter(Context context, List<MediaModel> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    public void setMediaRemoveCallback(MediaRemoveCallback mediaRemoveCallback) {
        this.mediaRemoveCallback = mediaRemoveCallback;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so two equal MediaModel entries share the lower
        // index as their id; for distinct entries the id equals the position.
        return mediaList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A cell is inflated only when no view is offered for reuse; the holder is stored as the
        // tag so a reused cell skips the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.illeg_grid_custom, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MediaModel media = (MediaModel) getItem(position);
        holder.typeText.setText((media.isPhoto) ? "照片" : "影片");
        holder.createTimeText.setText(media.createTime);
        Bitmap bitmap = null;
        if(media.isPhoto){
            // The photo is decoded at full file size on every bind, with no sampling or cache; a
            // missing or undecodable file gives null.
            bitmap = BitmapFactory.decodeFile(media.filePath);
        } else{
            bitmap = ThumbnailUtils.createVideoThumbnail(media.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageResource(R.drawable.rectangle_border_bg);
        }
        // A fresh listener is attached on each bind, so a reused cell carries the bitmap and
        // position of the row it now shows, not the row it showed before.
        holder.cancelButton.setOnClickListener(new ItemClickListener(bitmap, position));
        MyUtils.setViewVisibility(holder.cancelButton, View.VISIBLE);
        return view;
    }

    /**
     * The view argument is not used; index is the position captured when the cell was bound.
     */
    private void showCancelDialog(Bitmap bitmap, int index, View view){
        DialogInterface.OnClickListener callback = (dialogInterface, i) -> {
            if (bitmap != null) {
                bitmap.recycle();
            }
            mediaRemoveCallback.removeCompleted(index);
        };

        String message = context.getResources().getString(R.string.dialog_img_cancel);
        UIHelper.message(context, callback, message, null).show();
    }
    private class ItemClickListener implements View.OnClickListener {

        private Bitmap bitmap;
        private int index;

        private ItemClickListener(Bitmap bitmap, int index){
            this.bitmap = bitmap;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            showCancelDialog(bitmap, index, view);
        }
    }

}

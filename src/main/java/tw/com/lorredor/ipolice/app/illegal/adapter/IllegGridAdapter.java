/*
 * Shows one grid cell per photo: an image, a cancel icon that appears only when the photo has a
 * bitmap, and an action button. Tapping the action button passes the cell's position to the
 * registered PhotoGridClickListener. Tapping cancel asks for confirmation, then frees the bitmap,
 * clears the entry for that position in IllegUpload.fileLengths and in photoPaths, and redraws the
 * grid. Listeners are attached inside getView, so setButtonEnabled only affects cells bound after
 * it is called. A listener must be registered before any action button is tapped.
 */
package tw.com.lorredor.ipolice.app.illegal.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.illegal.fragment.IllegUpload;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.module.IllegalPhoto;

@SuppressWarnings("unused")
public class IllegGridAdapter extends BaseAdapter
{
    public Context context;
    /**
     * Read on every getView pass, so a change only reaches a cell when that cell is next bound.
     */
    private boolean isEnabled;
    public List<IllegalPhoto> photos;
    public LayoutInflater inflater;
    private PhotoGridClickListener mPhotoGridCallback;
    /**
     * Index-aligned with photos; cancelling the photo at position p sets photoPaths[p] to null.
     */
    public String[] photoPaths;

    public IllegGridAdapter(Context context, List<IllegalPhoto> photos, String[] imgPaths)
    {
        isEnabled = true;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.context = context;
        photoPaths = imgPaths;
    }

    public int getCount()
    {
        return photos.size();
    }

    public Object getItem(int position)
    {
        return photos.get(position);
    }

    public long getItemId(int position)
    {
        // Returns the first index whose element equals the item, so the result is the position
        // itself unless an earlier element is equal.
        return photos.indexOf(getItem(position));
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.illeg_grid_custom, parent, false);
            holder = new ViewHolder(
                    convertView.findViewById(R.id.illegal_grid_img),
                    convertView.findViewById(R.id.illegal_grid_img_cancel),
                    convertView.findViewById(R.id.illegal_grid_btn));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // While disabled, the action button's listener is cleared on this pass.
        if (isEnabled) {
            holder.actionButton.setOnClickListener(new PhotoClick(position));
        } else {
            holder.actionButton.setOnClickListener(null);
        }

        IllegalPhoto illegalPhoto = (IllegalPhoto) getItem(position);
        Bitmap photoBitmap = illegalPhoto.getPhotoBitmap();
        // Each branch sets both views, so a recycled cell never keeps the previous photo.
        // INVISIBLE hides the cancel icon but keeps its layout space.
        if (photoBitmap != null) {
            holder.photoView.setImageBitmap(photoBitmap);
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.cancelView.setOnClickListener(new ImgCancelClick(position));
        } else {
            holder.cancelView.setVisibility(View.INVISIBLE);
            holder.photoView.setImageResource(android.R.color.transparent);
        }
        return convertView;
    }

    public void setButtonEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    public void setOnPhotoGridClickListener(PhotoGridClickListener photoListener)
    {
        mPhotoGridCallback = photoListener;
    }

    public class ImgCancelClick implements View.OnClickListener
    {
        /**
         * Captured when the cell is bound and used again when the dialog is confirmed.
         */
        public int position;

        public void onClick(View v)
        {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The photo is read again at confirmation time. The removal runs only from the
                    // dialog listener, not on the tap itself.
                    IllegalPhoto illegalPhoto = (IllegalPhoto)getOuterAdapter().getItem(position);
                    Bitmap photoBitmap = illegalPhoto.getPhotoBitmap();
                    // Recycling frees the pixel memory, so the bitmap must not be drawn anywhere
                    // afterwards; setting it to null makes the next bind take the empty branch.
                    photoBitmap.recycle();
                    illegalPhoto.setPhotoBitmap(null);
                    // This static array is shared with IllegUpload and indexed by the same
                    // position; it may still be null, so it is checked before writing.
                    long[] lengths = IllegUpload.fileLengths;
                    if (lengths != null) {
                        lengths[position] = 0L;
                    }
                    IllegGridAdapter illegAdapter = getOuterAdapter();
                    illegAdapter.photoPaths[position] = null;
                    // Rebinding hides the cancel icon and clears the image for this cell.
                    illegAdapter.notifyDataSetChanged();
                }
            };
            UIHelper.message(context, listener, context.getResources().getString(R.string.dialog_img_cancel), null).show();
        }

        private ImgCancelClick(int position) {
            this.position = position;
        }

        final IllegGridAdapter getOuterAdapter() {
            return IllegGridAdapter.this;
        }
    }

    public class PhotoClick implements View.OnClickListener
    {
        public int position;

        public void onClick(View v)
        {
            // The click carries only the position; the listener decides what to do with it.
            mPhotoGridCallback.setPositionSelect(position);
        }

        private PhotoClick(int position) {
            this.position = position;
        }
    }

    /**
     * Stored in the cell's tag so a recycled cell reuses its looked-up views.
     */
    public class ViewHolder
    {
        public ImageView photoView;
        public ImageView cancelView;
        public Button actionButton;

        public ViewHolder(ImageView pv,ImageView cv,Button b) {
            photoView = pv;
            cancelView = cv;
            actionButton = b;
        }
    }

    /**
     * Implemented by the owner of the grid to receive action-button taps by position.
     */
    public static interface PhotoGridClickListener
    {
        void setPositionSelect(int position);
    }

}

/*
 * Shows one image full screen in a dialog with pinch zoom. newInstance stores the image path under
 * the "url" argument, and onCreateView inflates the zoom layout and keeps its PhotoView.
 * onActivityCreated runs after the view exists: it loads the path through ServerConfig.rewrite
 * with Glide and closes the dialog on any tap on the image.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.service.ServerConfig;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SopDescriptionDialogFragment extends DialogFragment {
    private PhotoView ivZoomImage;
    public static SopDescriptionDialogFragment newInstance(String path) {
        SopDescriptionDialogFragment sopDescriptionDialogFragment = new SopDescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", path);
        sopDescriptionDialogFragment.setArguments(args);
        return sopDescriptionDialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment created without them gets null
        // from getArguments here.
        String url=getArguments().getString("url");
        Glide.with(this).load(ServerConfig.rewrite(url)).into(ivZoomImage);
        ivZoomImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_image_zoom,container,false);
        ivZoomImage = (PhotoView)view.findViewById(R.id.ivZoomImage);
        return view;
    }
}

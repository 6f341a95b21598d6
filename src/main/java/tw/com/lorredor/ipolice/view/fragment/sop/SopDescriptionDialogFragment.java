/*
 * Dialog showing one zoomable image, loaded by Glide from the "url" argument after
 * ServerConfig.rewrite, and closed by a tap on the image. newInstance supplies that argument, so
 * the dialog must be created through it.
 */
package tw.com.lorredor.ipolice.view.fragment.sop;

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

public class SopDescriptionDialogFragment extends DialogFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sop_description_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PhotoView imageView = view.findViewById(R.id.ivZoomImage);
        String url = getArguments().getString("url");
        // Glide is bound to the activity and fills the PhotoView once the image loads.
        Glide.with(getActivity()).load(ServerConfig.rewrite(url)).into(imageView);
        // Zoomable hidden when click
        imageView.setOnViewTapListener((v, x, y) -> dismissOnTap(v, x, y));
    }

    private void dismissOnTap(View view, float x, float y)
    {
        // The tap position is ignored, so a tap anywhere on the image closes the dialog.
        dismiss();
    }

    /**
     * Stores the image address under "url", the key onViewCreated reads.
     */
    public static SopDescriptionDialogFragment newInstance(String url) {
        SopDescriptionDialogFragment fragment = new SopDescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}

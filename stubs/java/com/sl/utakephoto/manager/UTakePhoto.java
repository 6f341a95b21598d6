/*
 * Stand-in for com.sl.utakephoto.manager.UTakePhoto (UTakePhoto, not served). openCamera().build(result) sends the
 * device camera app an ACTION_IMAGE_CAPTURE intent whose output is a new JPEG file in the app's external pictures
 * folder (shared through the app's FileProvider "<applicationId>.fileProvider"), from a headless fragment as the
 * library does; RESULT_OK gives takeSuccess with that Uri, any other result takeCancel, no camera app takeFailure.
 */
package com.sl.utakephoto.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sl.utakephoto.exception.TakeException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class UTakePhoto {

    private static final String TAG = "UTakePhoto";

    private final FragmentActivity activity;

    private UTakePhoto(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UTakePhoto with(FragmentActivity activity) {
        return new UTakePhoto(activity);
    }

    public UTakePhoto openCamera() {
        return this;
    }

    public void build(ITakePhotoResult result) {
        FragmentManager manager = activity.getSupportFragmentManager();
        TakePhotoFragment fragment = (TakePhotoFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new TakePhotoFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.takePhoto(result);
    }

    public static class TakePhotoFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5450;

        private ITakePhotoResult result;
        private Uri outputUri;

        void takePhoto(ITakePhotoResult result) {
            this.result = result;
            try {
                File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
                outputUri = FileProvider.getUriForFile(requireContext(),
                        requireContext().getPackageName() + ".fileProvider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CODE);
            } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
                this.result = null;
                result.takeFailure(new TakeException(e.toString()));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            ITakePhotoResult callback = result;
            result = null;
            if (resultCode == Activity.RESULT_OK) {
                callback.takeSuccess(Collections.singletonList(outputUri));
            } else {
                callback.takeCancel();
            }
        }
    }
}

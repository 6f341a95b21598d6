package tw.com.lorredor.ipolice.app.illegal;

import android.media.MediaScannerConnection;

import com.daasuu.gpuv.camerarecorder.CameraRecordListener;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;

/**
 * Recorder callbacks for IllegalRecorderActivity. Only completion is acted on.
 */
class IllegalRecorderActivity$4 implements CameraRecordListener {
    public final IllegalRecorderActivity activity;

    public IllegalRecorderActivity$4(IllegalRecorderActivity illegalRecorderActivity) {
        activity = illegalRecorderActivity;
    }

    @Override
    public void onGetFlashSupport(boolean z) {
    }

    @Override
    public void onRecordComplete() {
        // The path is read from the activity at completion time. It names the finished file only
        // if filepath has not been rebuilt since.
        MediaScannerConnection.scanFile(activity, new String[]{IllegalRecorderActivity.getStorageFolder(
                activity) + IllegalRecorderActivity.getFilepath(activity)},
                null, (path, uri) -> {
                    // The scan result can arrive after the screen has finished, so no message is
                    // shown then.
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(() ->
                            UIHelper.message(activity, activity.getResources().getString(R.string.video_saved_in_directory_path) +
                                    IllegalRecorderActivity.getFilepath(activity)).show());
                }
        );
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onError(Exception exception) {
        exception.toString();
    }

    @Override
    public void onCameraThreadFinish() {
    }

    @Override
    public void onVideoFileReady() {
    }
}

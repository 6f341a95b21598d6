/*
 * Receives the recorder's events for the recording screen. When a recording completes, it joins
 * the activity's folder and path fields, has the media scanner index that file, and then shows the
 * saved path on the UI thread. On an error it resets the record button label and shows the
 * exception text. The other callbacks do nothing.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.media.MediaScannerConnection;
import android.widget.Button;

import com.daasuu.gpuv.camerarecorder.CameraRecordListener;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;

/**
 * Recorder callbacks for IllegalRecorderActivity. Only completion and errors are acted on.
 */
class RecorderListener implements CameraRecordListener {
    public final IllegalRecorderActivity activity;

    public RecorderListener(IllegalRecorderActivity illegalRecorderActivity) {
        activity = illegalRecorderActivity;
    }

    @Override
    public void onGetFlashSupport(boolean flashSupport) {
    }

    @Override
    public void onRecordComplete() {
        // The fields are read when the recording finishes, so they must still describe the file
        // that was just recorded.
        MediaScannerConnection.scanFile(activity, new String[]{IllegalRecorderActivity.getStorageFolder(
                activity) + IllegalRecorderActivity.getFilepath(activity)},
                null, (path, uri) -> {
                    // The scan result can arrive after the screen has closed, and then no message
                    // is shown.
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
        // Nothing is touched on a closing screen, so its views are not updated.
        if (activity.isFinishing()) {
            return;
        }
        // Posted, so the idle label is set after the click that started recording has set its own.
        Button recordBtn = activity.findViewById(R.id.btn_record);
        recordBtn.post(() -> {
            recordBtn.setText(R.string.start_record);
            UIHelper.message(activity, exception.toString()).show();
        });
    }

    @Override
    public void onCameraThreadFinish() {
    }

    @Override
    public void onVideoFileReady() {
    }
}

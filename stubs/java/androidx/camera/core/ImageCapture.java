/*
 * Stand-in for androidx.camera.core.ImageCapture of the old CameraX alpha API (gone from every served
 * camera-core). This host has no camera: takePicture reports onError and writes nothing.
 */
package androidx.camera.core;

import java.io.File;

public class ImageCapture extends UseCase {

    public ImageCapture(ImageCaptureConfig config) {
    }

    public void takePicture(File saveLocation, OnImageSavedListener listener) {
        listener.onError(UseCaseError.UNKNOWN_ERROR, "No camera available", null);
    }

    public enum UseCaseError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }
}

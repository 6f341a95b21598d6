/*
 * Stand-in for androidx.camera.core.ImageCaptureConfig of the old CameraX alpha API (gone from every served
 * camera-core).
 */
package androidx.camera.core;

public final class ImageCaptureConfig {

    private ImageCaptureConfig() {
    }

    public static final class Builder {

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setFlashMode(FlashMode flashMode) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig();
        }
    }
}

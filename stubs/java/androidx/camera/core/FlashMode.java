/*
 * Stand-in for androidx.camera.core.FlashMode of the old CameraX alpha API (gone from every served camera-core).
 */
package androidx.camera.core;

public enum FlashMode {
    AUTO,
    ON,
    OFF
}

/*
 * Stand-in for androidx.camera.core.CameraX of the old CameraX alpha API (gone from every served camera-core).
 * This host has no camera: bound use cases get no camera (no preview frames; a capture reports an error).
 */
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

public final class CameraX {

    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
    }

    public static void unbindAll() {
    }

    public enum LensFacing {
        FRONT,
        BACK
    }
}

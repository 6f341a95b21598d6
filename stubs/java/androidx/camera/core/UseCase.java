/*
 * Stand-in for androidx.camera.core.UseCase of the old CameraX alpha API (gone from every served camera-core).
 */
package androidx.camera.core;

public abstract class UseCase {
}

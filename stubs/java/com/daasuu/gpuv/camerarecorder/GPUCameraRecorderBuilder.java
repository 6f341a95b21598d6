/*
 * Stand-in for com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder (GPUVideo camera recorder, not served).
 */
package com.daasuu.gpuv.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * The activity and surface view are ignored in this stub, unlike the library, which records from
 * the camera into that view.
 */
public class GPUCameraRecorderBuilder {

    private CameraRecordListener cameraRecordListener;
    private LensFacing lensFacing = LensFacing.FRONT;

    public GPUCameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
    }

    public GPUCameraRecorderBuilder cameraRecordListener(CameraRecordListener cameraRecordListener) {
        this.cameraRecordListener = cameraRecordListener;
        return this;
    }

    public GPUCameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    /**
     * The lens facing set here never reaches the recorder in this stub, unlike the library, which
     * opens the camera on that lens.
     */
    public GPUCameraRecorder build() {
        return new GPUCameraRecorder(cameraRecordListener);
    }
}

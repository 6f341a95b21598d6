/*
 * Stand-in for com.daasuu.gpuv.camerarecorder.GPUCameraRecorder (GPUVideo camera recorder, not served; it needs a
 * device camera and GL). start(path) creates the file the page names and reports onRecordStart; stop() closes
 * the recording and reports onRecordComplete. There is no camera here, so the file holds no frames.
 */
package com.daasuu.gpuv.camerarecorder;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUCameraRecorder {

    private final CameraRecordListener cameraRecordListener;
    private GlFilter filter;
    private FileOutputStream output;

    GPUCameraRecorder(CameraRecordListener cameraRecordListener) {
        this.cameraRecordListener = cameraRecordListener;
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    public void start(String filePath) {
        if (output != null) {
            return;
        }
        try {
            output = new FileOutputStream(new File(filePath));
        } catch (IOException e) {
            if (cameraRecordListener != null) {
                cameraRecordListener.onError(e);
            }
            return;
        }
        if (cameraRecordListener != null) {
            cameraRecordListener.onRecordStart();
        }
    }

    public void stop() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            if (cameraRecordListener != null) {
                cameraRecordListener.onError(e);
            }
        }
        output = null;
        if (cameraRecordListener != null) {
            cameraRecordListener.onRecordComplete();
        }
    }

    public void release() {
        stop();
    }
}

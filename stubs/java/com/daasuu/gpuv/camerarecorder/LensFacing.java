/*
 * Stand-in for com.daasuu.gpuv.camerarecorder.LensFacing (GPUVideo camera recorder, not served).
 */
package com.daasuu.gpuv.camerarecorder;

public enum LensFacing {
    FRONT,
    BACK
}

/*
 * Stand-in for com.daasuu.gpuv.egl.filter.GlOverlayFilter (GPUVideo camera recorder, not served): a filter that
 * draws on a Canvas laid over each frame.
 */
package com.daasuu.gpuv.egl.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {

    protected abstract void drawCanvas(Canvas canvas);
}

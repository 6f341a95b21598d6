/*
 * Stand-in for com.daasuu.gpuv.egl.filter.GlFilter (GPUVideo camera recorder, not served). There is no GL
 * rendering here.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {
}

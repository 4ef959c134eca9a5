package com.lorradex.usage;

import android.opengl.GLES20;

/** The GPU's name as GL reports it; null where the thread has no GL context. */
public final class GpuInfo {
    private GpuInfo() {
    }

    public static String getGpuModel() {
        try {
            return GLES20.glGetString(GLES20.GL_RENDERER);
        } catch (Throwable e) {
            return null;
        }
    }
}

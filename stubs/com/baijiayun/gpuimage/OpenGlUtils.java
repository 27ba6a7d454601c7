// Stand-in for com.baijiayun.gpuimage.OpenGlUtils (Baijiayun's GPUImage copy): the full-screen quad.
package com.baijiayun.gpuimage;

public class OpenGlUtils {
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}

// Stand-in for com.baijiayun.gpuimage.TextureRotationUtil (Baijiayun's GPUImage copy): texture coordinates for the quad.
package com.baijiayun.gpuimage;

public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
}

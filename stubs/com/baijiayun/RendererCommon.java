// Stand-in for com.baijiayun.RendererCommon (Baijiayun's WebRTC fork): matrix conversion for GL drawing.
package com.baijiayun;

import android.graphics.Matrix;

public class RendererCommon {

    /** Turns a 3x3 android.graphics.Matrix into the column-major 4x4 matrix GL shaders take. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return new float[] {
                v[0], v[3], 0, v[6],
                v[1], v[4], 0, v[7],
                0, 0, 1, 0,
                v[2], v[5], 0, v[8]
        };
    }
}

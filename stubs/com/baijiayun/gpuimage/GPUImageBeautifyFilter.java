// Stand-in for com.baijiayun.gpuimage.GPUImageBeautifyFilter (Baijiayun's GPUImage copy): smoothing and brightening levels.
package com.baijiayun.gpuimage;

public class GPUImageBeautifyFilter extends GPUImageFilter {
    private float beautyLevel;
    private float brightLevel;

    /** 0 (off) to 1 (strongest). */
    public void setBeautyLevel(float level) {
        beautyLevel = Math.max(0f, Math.min(1f, level));
    }

    /** 0 (off) to 1 (strongest). */
    public void setBrightLevel(float level) {
        brightLevel = Math.max(0f, Math.min(1f, level));
    }
}

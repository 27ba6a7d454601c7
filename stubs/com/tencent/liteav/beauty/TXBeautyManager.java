// Stand-in for com.tencent.liteav.beauty.TXBeautyManager (Tencent LiteAV SDK): beauty style and levels for the camera stream.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;

    /** 0 smooth, 1 natural, 2 pitu. */
    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    /** 0 (off) to 9. */
    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = Math.max(0f, Math.min(9f, beautyLevel));
    }

    /** 0 (off) to 9. */
    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = Math.max(0f, Math.min(9f, whitenessLevel));
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }
}

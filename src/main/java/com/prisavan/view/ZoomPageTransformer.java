/*
 * Scales ViewPager pages vertically by their distance from the centre: 0.8 at one page away or
 * more, rising linearly to about 1 at the centre, e.g. position −0.5 gives 0.8 + 0.5 × 0.2 = 0.9.
 */
package com.prisavan.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // 离开中心的页面纵向缩小到 0.8
        if (position >= 1 || position <= -1) {
            page.setScaleY(0.8f);
        } else if (position < 0) {
            page.setScaleY(0.8f + ((position + 1) * 0.19999999f));
        } else {
            page.setScaleY(0.8f + ((1 - position) * 0.19999999f));
        }
    }
}

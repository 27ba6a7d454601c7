/*
 * Shrinks pager pages vertically, down to a minimum of 0.9, as they move away from the center.
 */
package app.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 *   description: 页面切换时纵向缩放，当前页为原始高度，两侧页面最小缩放到0.9
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Inside [-1, 1] the scale is 1 − |position| with a floor of 0.9, so only pages within 0.1
        // of the center exceed it: position 0.05 gives 0.95.
        if (position < -1) {    //[-Infinity,-1)
            page.setScaleY(0.9f);            //最小为0.9
        } else if (position <= 1) {  // [-1,1]
            //不用 abs会出现缩放把最后位置的自身也放在负值；
            page.setScaleY(Math.max(0.9f, 1- Math.abs(position)));


        } else {    // (1,+Infinity]
            page.setScaleY(0.9f);            //最小为0.9
        }
    }
}

package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image for tip pictures: keeps the picture's aspect ratio.
 */
public class TestTipsImageView extends NetworkImageView {

    public TestTipsImageView(Context context) {
        this(context, null);
    }

    public TestTipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With adjustViewBounds, a wrap_content side follows the picture's aspect ratio.
        // FIT_CENTER scales the picture without cropping.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}

package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image for home page cards: fills its box, cropping the picture.
 */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        this(context, null);
    }

    /**
     * Used when inflated from XML. Crop scaling fills the card and cuts off the picture's excess
     * edges.
     */
    public HomePageViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

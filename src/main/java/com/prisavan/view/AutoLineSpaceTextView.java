package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose line spacing follows its text size (a third of the size between lines).
 */
public class AutoLineSpaceTextView extends TextView {
    private static final float SPACING_RATIO = 0.3f;

    public AutoLineSpaceTextView(Context context) {
        this(context, null);
    }

    public AutoLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLineSpacing();
    }

    /**
     * TextView.setTextSize(float) goes through this overload, so the spacing follows every size
     * change.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applyLineSpacing();
    }

    private void applyLineSpacing() {
        // The extra spacing is in pixels, e.g. 40 px text → 12 px between lines.
        setLineSpacing(getTextSize() * SPACING_RATIO, 1f);
    }
}

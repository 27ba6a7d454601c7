package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Non-scrolling list nested in a row of another list: shows all of its rows.
 */
public class ChildListView extends ListView {

    public ChildListView(Context context) {
        super(context);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is shifted right by two bits because a MeasureSpec keeps its mode in the top two
     * bits; Integer.MAX_VALUE would not fit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at full height so a parent ScrollView scrolls all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

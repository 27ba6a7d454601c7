package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that shows all of its groups and children, for use inside a ScrollView.
 */
public class MyExpandableList extends ExpandableListView {

    public MyExpandableList(Context context) {
        super(context);
    }

    public MyExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * AT_MOST with a large bound makes the list measure every group and child row.
     * Integer.MAX_VALUE >> 2 (0x1FFFFFFF) fits in the 30 size bits a MeasureSpec has below its
     * mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at full height so a parent ScrollView scrolls all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

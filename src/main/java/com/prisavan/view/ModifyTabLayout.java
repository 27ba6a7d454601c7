/*
 * A LinearLayout strip inside the scroll view holds one vertical tab per title: a text over an
 * underline view. tabTexts and tabLines hold those children in the same order as the strip.
 * refreshStyles applies colour, size and underline visibility from selectedIndex, and the style
 * setters store a value and then refresh. A tap goes through setCurrentItem and then tells the
 * listener, while setCurrentItem alone changes the selection without notifying.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip: one text per tab with an underline under the selected one. Tabs either
 * share the screen width equally or wrap their text and scroll; a tap selects a tab and reports it.
 */
public class ModifyTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    /**
     * Index i of both lists belongs to strip child i; setTabTitles rebuilds all three together.
     */
    private final List<TextView> tabTexts = new ArrayList<>();
    private final List<View> tabLines = new ArrayList<>();
    private OnTabSelectListener listener;

    /**
     * -1 means no tab is selected, and then every text uses the unselected style.
     */
    private int selectedIndex = -1;
    private int bottomLineWidth;
    private int bottomLineHeight;
    /**
     * 0 means no resource, so new underlines take the selected text colour.
     */
    private int bottomLineBgResId;
    private int textColorSelect = 0xFF333333;
    private int textColorUnSelect = 0xFF666666;
    private float textSize = 15f;
    private float textSelectSize = 17f;
    private boolean needEqual;
    /**
     * Starts as the display width until setTabWidth replaces it.
     */
    private int screenWidth;

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public ModifyTabLayout(Context context) {
        this(context, null);
    }

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the viewport when the tabs are narrower than it.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the strip grow past the viewport and scroll.
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bottomLineWidth = dp(20);
        bottomLineHeight = dp(3);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Resizes existing underlines and stores the size for tabs created later.
     */
    public void setBottomLineWidth(int width) {
        bottomLineWidth = width;
        for (View line : tabLines) {
            line.getLayoutParams().width = width;
            line.requestLayout();
        }
    }

    public void setBottomLineHeight(int height) {
        bottomLineHeight = height;
        for (View line : tabLines) {
            line.getLayoutParams().height = height;
            line.requestLayout();
        }
    }

    /**
     * @param resId colour or drawable resource drawn as the underline
     */
    public void setBottomLineHeightBgResId(int resId) {
        bottomLineBgResId = resId;
        for (View line : tabLines) {
            line.setBackgroundResource(resId);
        }
    }

    /**
     * Takes a colour resource id. Existing underlines keep their background; only tabs created
     * later with no underline resource take this colour.
     */
    public void setmTextColorSelectId(int colorResId) {
        textColorSelect = getContext().getColor(colorResId);
        refreshStyles();
    }

    public void setmTextColorUnSelectId(int colorResId) {
        textColorUnSelect = getContext().getColor(colorResId);
        refreshStyles();
    }

    public void setTextSize(float sp) {
        textSize = sp;
        refreshStyles();
    }

    public void setTextSelectSize(float sp) {
        textSelectSize = sp;
        refreshStyles();
    }

    /**
     * @param equal       true to split the width equally between the tabs, false to wrap and scroll
     * @param screenWidth width the tabs share, also used to centre the selected tab
     */
    public void setTabWidth(boolean equal, int screenWidth) {
        // Widths of the existing tabs are recomputed with the new mode at once.
        this.needEqual = equal;
        this.screenWidth = screenWidth;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyTabWidth(tabStrip.getChildAt(i));
        }
    }

    public void adjustLayout(boolean equal, int screenWidth) {
        setTabWidth(equal, screenWidth);
    }

    /**
     * Replaces the tabs; the tab at selectedIndex is selected if it exists.
     */
    public void setTabTitles(List<CharSequence> titles, int selectedIndex) {
        tabStrip.removeAllViews();
        tabTexts.clear();
        tabLines.clear();
        // Cleared before the rebuild, so an out-of-range index leaves no tab selected.
        this.selectedIndex = -1;
        for (int i = 0; i < titles.size(); i++) {
            tabStrip.addView(createTab(titles.get(i), i));
        }
        // Widths are set only after every tab is added, because applyTabWidth divides by the child
        // count. Inside the first loop, tab 0 of 4 would get the whole width.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyTabWidth(tabStrip.getChildAt(i));
        }
        // The selection is only styled here; the strip is not scrolled to it.
        if (selectedIndex >= 0 && selectedIndex < titles.size()) {
            this.selectedIndex = selectedIndex;
        }
        refreshStyles();
    }

    public void setTabs(List<CharSequence> titles, int selectedIndex) {
        setTabTitles(titles, selectedIndex);
    }

    public TextView getTabTextView(int position) {
        // List.get throws for a position outside the tabs.
        return tabTexts.get(position);
    }

    public TextView getTabView(int position) {
        return getTabTextView(position);
    }

    /**
     * Selects a tab without notifying the listener.
     */
    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored and the selection stays as it was.
        if (position < 0 || position >= tabTexts.size()) {
            return;
        }
        selectedIndex = position;
        refreshStyles();
        scrollToSelected();
    }

    public void setOnTabLayoutItemSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private View createTab(CharSequence title, final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);

        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        // Zero height with weight 1 gives the text all the height above the fixed-size underline.
        tab.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));

        View line = new View(getContext());
        if (bottomLineBgResId != 0) {
            line.setBackgroundResource(bottomLineBgResId);
        } else {
            line.setBackgroundColor(textColorSelect);
        }
        tab.addView(line, new LinearLayout.LayoutParams(bottomLineWidth, bottomLineHeight));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected tab does nothing and sends no repeat notification.
                if (position == selectedIndex) {
                    return;
                }
                // The style changes before the listener runs, so the listener sees the new
                // selection drawn.
                setCurrentItem(position);
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
        tabTexts.add(text);
        tabLines.add(line);
        return tab;
    }

    private void applyTabWidth(View tab) {
        int count = tabStrip.getChildCount();
        LinearLayout.LayoutParams params;
        if (needEqual && count > 0) {
            // Example: 1080 / 4 = 270 px per tab. Integer division drops the remainder, so 1080 /
            // 7 leaves 6 px unfilled.
            params = new LinearLayout.LayoutParams(screenWidth / count, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setPadding(0, dp(6), 0, dp(4));
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setPadding(dp(15), dp(6), dp(15), dp(4));
        }
        tab.setLayoutParams(params);
    }

    private void refreshStyles() {
        for (int i = 0; i < tabTexts.size(); i++) {
            boolean selected = i == selectedIndex;
            TextView text = tabTexts.get(i);
            text.setTextColor(selected ? textColorSelect : textColorUnSelect);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? textSelectSize : textSize);
            // INVISIBLE keeps the underline's space, so texts do not shift when the selection
            // moves.
            tabLines.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void scrollToSelected() {
        // Posted so the tab's left and width come from a finished layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex < 0 || selectedIndex >= tabStrip.getChildCount()) {
                    return;
                }
                View tab = tabStrip.getChildAt(selectedIndex);
                // Puts the tab's centre at mid-screen. Example: left 600, width 200, screen 1080
                // gives 700 − 540 = 160. The scroll view clamps targets that fall outside its
                // range.
                smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - screenWidth / 2, 0);
            }
        });
    }
}

/*
 * Wraps the adapter rows in a pull-to-refresh header row and a load-more footer row. Dragging down
 * while the first row is visible grows the header by the finger distance divided by 1.8. Releasing
 * beyond the header's content height enters the refreshing state and calls onRefresh, and the
 * caller ends it with finishRefresh. Load-more starts from a footer tap or when scrolling stops on
 * the last row, and the caller ends it with stopLoadMore. startLoadMore refuses to run while a
 * refresh is in progress.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header row, which is row 0) and load-more (a footer row,
 * tapped or reached by scrolling).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger movement is divided by this value; for example, a 90-pixel drag grows the header by
     * 50 pixels.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * There is one listener. While it is null, callbacks are skipped but the busy flags are still
     * set, so a refresh stays active until finishRefresh.
     */
    private OnXListViewListener listener;

    private final LinearLayout headerView;
    private final TextView headerHintView;
    private final TextView headerTimeView;
    /**
     * The height in pixels of 60dp. Releasing past it triggers a refresh, and the header is held
     * at this height while refreshing.
     */
    private final int headerContentHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    /**
     * -1 means no gesture is in progress; a move seen while it is -1 takes its own position as the
     * start, so its delta is 0.
     */
    private float lastY = -1;

    private final TextView footerView;
    private boolean pullLoadEnabled;
    private boolean loadingMore;

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerContentHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHintView = new TextView(context);
        headerHintView.setTextColor(0xFF999999);
        headerHintView.setTextSize(14);
        headerTimeView = new TextView(context);
        headerTimeView.setTextColor(0xFFB5B5B5);
        headerTimeView.setTextSize(12);
        headerTimeView.setVisibility(View.GONE);
        headerView.addView(headerHintView);
        headerView.addView(headerTimeView);
        // A list row of height 0 is measured to its content, so the header sits in a frame that
        // holds it at its exact height (0 until pulled).
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerFrame = new LinearLayout(context);
        headerFrame.addView(headerView);
        // Added as a non-selectable header, so it occupies list position 0 and adapter rows start
        // at 1.
        addHeaderView(headerFrame, null, false);
        setHeaderState(STATE_NORMAL);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(0xFF999999);
        footerView.setTextSize(14);
        footerView.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.setVisibility(View.GONE);
        // The footer is the last list row, and onScrollStateChanged compares against it to detect
        // reaching the end; it starts hidden.
        addFooterView(footerView, null, false);

        // ListView holds one scroll listener, so a later setOnScrollListener on this view replaces
        // this one and turns off scroll-triggered load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // Disabling collapses the header at once but leaves the refreshing flag as it was.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            // Enabling clears any loading state and resets the footer text.
            loadingMore = false;
            footerView.setText("查看更多");
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a pull-down refresh and hides the header.
     */
    public void finishRefresh() {
        // Does nothing unless a pull-refresh is running, so a stray call cannot collapse a header
        // that is being dragged.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTimeView.setText("最后更新：" + time);
        // An empty time hides the line, and the label prefix is set either way.
        headerTimeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights clamp to 0, because an upward drag can subtract more than the header
        // has.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        switch (state) {
            case STATE_READY:
                headerHintView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                headerHintView.setText("正在加载...");
                break;
            default:
                headerHintView.setText("下拉刷新");
                break;
        }
    }

    private void startLoadMore() {
        // Rejects the call while load-more is disabled, while a load is already running (a tap and
        // a scroll can both arrive), and during a refresh.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerView.getLayoutParams().height;
                // Pulls only while row 0 is on screen. Once the header is open, upward moves
                // shrink it instead of scrolling the list.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || headerHeight > 0)) {
                    int height = headerHeight + (int) (deltaY / PULL_RATIO);
                    setHeaderHeight(height);
                    // The hint switches to the release state only beyond the content height, for
                    // example at 61dp.
                    setHeaderState(height > headerContentHeight ? STATE_READY : STATE_NORMAL);
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                    // Consuming the move stops ListView from also scrolling with the same drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Release settles the header: beyond the content height it snaps to that height
                // and starts a refresh, otherwise it collapses to 0.
                if (getFirstVisiblePosition() == 0 && !refreshing) {
                    if (pullRefreshEnabled && headerView.getLayoutParams().height > headerContentHeight) {
                        refreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        setHeaderHeight(headerContentHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so getCount() - 1 is the footer row. The footer
        // must be visible, which happens only after setPullLoadEnable(true).
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && footerView.getVisibility() == View.VISIBLE) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

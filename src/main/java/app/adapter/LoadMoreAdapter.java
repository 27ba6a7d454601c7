/*
 * Wraps another RecyclerView adapter and adds one footer row after its items that shows, hides,
 * collapses or expands a load-more tip. Positions before the last are delegated unchanged to the
 * wrapped adapter; the last one is the footer, whose look follows the footerState set through
 * setFooterState. LoadMoreScrollListener goes with it: when a downward scroll settles with the
 * last row, normally that footer, fully visible, it calls onLoadMore, after which the caller adds
 * data and updates the footer state. On a GridLayoutManager the footer is made to span the full
 * row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 上拉加载
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * STATE_IDLE shares the value 1 with STATE_SHOW_TIPS, so a new adapter binds its footer with
     * the tips shown.
     */
    private final int STATE_NONE = 0;
    private final int STATE_IDLE = 1;
    private int footerState = STATE_IDLE;//尾部的状态，默认为空闲状态
    public final int STATE_SHOW_TIPS = 1;//显示尾部
    public final int STATE_HIDE_TIPS = 2;//隐藏尾部
    public final int STATE_COLLAPSE = 3;//折叠尾部
    public final int STATE_EXPAND = 4;//展开尾部
    private RecyclerView.Adapter wrappedAdapter;//被包装Adapter

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * 获取条目类型，上拉加载更新的条目类型为1
     */
    @Override
    public int getItemViewType(int position) {
        int TYPE_FOOTER = 1;
        // The footer is always the last position; with 10 wrapped items getItemCount is 11 and
        // position 10 gets type 1. Wrapped rows all report 0, so the wrapped adapter's own view
        // types do not reach its onCreateViewHolder.
        return position + 1 == getItemCount() ? TYPE_FOOTER : 0;
    }

    /**
     * 根据上拉加载更多条目类型创建返回ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int TYPE_FOOTER = 1;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_drop_down_refresh, parent, false);
            return new FooterViewHolder(view);
        }
        // Non-footer holders come from the wrapped adapter, always with viewType 0.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * 绑定上拉加载布局条目数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Show and hide change the tip views' visibility, while collapse and expand resize the
            // whole footer row; neither pair resets what the other set.
            switch (footerState) {
                case STATE_SHOW_TIPS:
                    footerViewHolder.layoutTips.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerViewHolder.layoutTips, View.VISIBLE);
                    footerViewHolder.tipsText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerViewHolder.tipsText, View.VISIBLE);
                    break;
                case STATE_HIDE_TIPS:
                    footerViewHolder.layoutTips.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerViewHolder.layoutTips, View.GONE);
                    footerViewHolder.tipsText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerViewHolder.tipsText, View.GONE);
                    break;
                case STATE_COLLAPSE:
                    footerViewHolder.setExpanded(false);
                    break;
                case STATE_EXPAND:
                    footerViewHolder.setExpanded(true);
                    break;
            }
        } else {
            // Positions match the wrapped adapter's because the footer comes after all its items.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, even when the wrapped adapter is empty.
        return wrappedAdapter.getItemCount() + 1;
    }

    /**
     * 上拉加载更多的ViewHolder
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutTips;
        TextView tipsText;//底部提示语文字

        FooterViewHolder(View view) {
            super(view);
            layoutTips = (LinearLayout) view.findViewById(R.id.layoutTips);
            tipsText = (TextView) view.findViewById(R.id.tips);
        }

        /**
         * 设置尾布局隐藏或展开
         *
         * @param visible true展开，false折叠
         */
        private void setExpanded(boolean visible) {
            // Edits the row's existing layout params in place; zero width and height take the
            // footer out of view without removing it from the item count.
            if (visible) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 上拉加载更多滚动监听
     */
    public static abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private boolean scrollingDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The layout manager must be a LinearLayoutManager or a subclass such as
            // GridLayoutManager. Loading triggers only once scrolling has stopped with the last
            // position fully visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                // Set by the latest onScrolled call, so settling after an upward drag does not
                // load.
                if (scrollingDown){
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollingDown = dy > 0;
        }

        /**
         * 加载更多数据
         */
        public abstract void onLoadMore();

    }


    /**
     * Grid布局下让尾部条目占满整行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // This replaces any span lookup already set on the grid manager; the footer takes the
            // full span returned by getSpanCount() and other rows take one span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 is the footer, which takes every span of the row; e.g. on a 3-column
                    // grid it gets 3 while other rows get 1.
                    return getItemViewType(position) == 1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 修改尾部状态然后刷新列表
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // Refreshes the whole list, not only the footer row.
        notifyDataSetChanged();
    }

}

/*
 * Renders the home menu bar, one row per MainBarList entry, highlighting the entry whose numeric
 * type equals selectedType. Each bind picks the icon source, title color, badge dot and selected
 * state from the entry and the adapter's flags, and can swap the type "1" row for a back-to-top
 * layout. Taps go through the private onItemClick and onGoHeadClick helpers to the listener, which
 * may be left null. The setters for selection and both badge flags refresh the whole list.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.prisavan.bean.MainBarList;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * Home界面的Main Bar Adapter
 */

public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.MainBarViewHolder> {
    private Context context;
    private List<MainBarList> items;
    private int styleType;
    private int selectedType;
    /**
     * 是不是显示六号菜单的小点
     */
    private boolean showSixBadge;
    /**
     * 是不是显示八号菜单的小点
     */
    private boolean showEightBadge;

    /**
     * 判断是否显示去顶
     */
    private boolean showGoHead = false;
    /**
     * Item 的回调
     */
    public OnMainBarClickListener listener;

    public void setShowSixBadge(boolean showSixBadge) {
        this.showSixBadge = showSixBadge;
        notifyDataSetChanged();
    }
    public void setShowEightBadge(boolean showEightBadge) {
        this.showEightBadge = showEightBadge;
        notifyDataSetChanged();
    }
    /**
     * Unlike the badge setters this does not call notifyDataSetChanged, so the change shows only
     * when rows are next bound.
     */
    public void setShowGoHead(boolean showGoHead) {
        this.showGoHead = showGoHead;
    }

    public boolean isShowGoHead() {
        return showGoHead;
    }

    /**
     * MainBar Item 的点击事件
     */
    public interface OnMainBarClickListener {
        /**
         * 点击 Item
         *
         * @param v        view
         * @param position index
         */
        void onItemClick(View v, int position);

        /**
         * 点击回到顶部
         *
         * @param v View
         */
        void onGoHeadClick(View v);
    }

    /**
     * Keeps the given list rather than copying it; selectedType is later compared with each
     * entry's type parsed as an integer.
     */
    public MainBarAdapter(int selectedType, Context context, List<MainBarList> items, int styleType, boolean showSixBadge,boolean showEightBadge) {
        this.context = context;
        this.items = items;
        this.styleType = styleType;
        this.selectedType = selectedType;
        this.showSixBadge = showSixBadge;
        this.showEightBadge = showEightBadge;
    }

    @Override
    public MainBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mainbar_item, parent, false);
        return new MainBarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainBarViewHolder holder, int position) {
        // When either remote icon URL is missing, the local selector resource is set first so that
        // the icon's selected state below can switch its image.
        if (TextUtils.isEmpty(items.get(position).getIcon()) || TextUtils.isEmpty(items.get(position).getSelectionIcon())) {
            holder.icon.setImageResource(items.get(position).getSelectorIconId());
        }
        // Only style 3 replaces the title color with a selector; other styles keep the layout's
        // own color.
        if (styleType == 3) {
            holder.titleText.setTextColor(ContextCompat.getColorStateList(context,R.color.textcolor_main_template2_selector));
        }
        holder.titleText.setText(items.get(position).getTitle());
        // && binds tighter than ||, so the dot shows for a type "6" entry when showSixBadge is
        // set, or for a type "8" entry when showEightBadge is set.
        if (String.valueOf(6).equals(items.get(position).getType()) && showSixBadge || String.valueOf(8).equals(items.get(position).getType()) && showEightBadge) {
            holder.redDot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.redDot, View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.redDot, View.GONE);
        }
        // Integer.valueOf parses the type string, so each entry's type must be integer text here;
        // e.g. type "6" is selected when selectedType is 6.
        if (selectedType == Integer.valueOf(items.get(position).getType())) {
            holder.titleText.setSelected(true);
            if (!TextUtils.isEmpty(items.get(position).getSelectionIcon())) {
                // The current drawable serves as placeholder so the icon keeps its old image while
                // the new URL loads.
                Glide.with(context).load(items.get(position).getSelectionIcon()).dontAnimate().placeholder(holder.icon.getDrawable()).into(holder.icon);
            } else {
                // Without a selection URL, the selector resource set above picks its image from
                // the selected state.
                holder.icon.setSelected(true);
            }
        } else {
            holder.titleText.setSelected(false);
            if (!TextUtils.isEmpty(items.get(position).getIcon())) {
                Glide.with(context).load(items.get(position).getIcon()).placeholder(holder.icon.getDrawable()).into(holder.icon);
            } else {
                holder.icon.setSelected(false);
            }

        }
        // The lambda captures the position passed to this bind and reports that to the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));

        // The back-to-top layout replaces the normal one only when the entry is type "1", the
        // style is 0 and showGoHead is set; every other case restores the normal layout, which
        // matters for recycled rows.
        if (String.valueOf(1).equals(items.get(position).getType()) && 0 == styleType && showGoHead) {
            holder.normalLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.normalLayout, View.GONE);
            holder.goHeadLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.goHeadLayout, View.VISIBLE);
            holder.goHeadLayout.setOnClickListener(v -> onGoHeadClick(v));
        } else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.normalLayout, View.VISIBLE);
            holder.goHeadLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.goHeadLayout, View.GONE);
        }
    }

    private void onItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    private void onGoHeadClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (listener != null) {
            listener.onGoHeadClick(v);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces any earlier listener; null turns off tap callbacks, as both helpers check for it.
     */
    public void setOnItemClickListener(OnMainBarClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    /**
     * 判断是否有 type 9
     *
     * @return if has
     */
    public boolean hasType9() {
        // Compares against the string "9", so an entry with a null type simply does not match.
        for (MainBarList mainBarList : items) {
            if (String.valueOf(9).equals(mainBarList.getType())) {
                return true;
            }
        }
        return false;
    }

    class MainBarViewHolder extends RecyclerView.ViewHolder {
        private TextView redDot;
        private ImageView icon;
        private TextView titleText;
        private RelativeLayout normalLayout, goHeadLayout;

        public MainBarViewHolder(View view) {
            super(view);
            redDot = (TextView) view.findViewById(R.id.main_mybar_red_dot);
            icon = (ImageView) view.findViewById(R.id.main_mybar_iv);
            titleText = (TextView) view.findViewById(R.id.main_mybar_tv);
            normalLayout = (RelativeLayout) view.findViewById(R.id.main_mybar_ll);
            goHeadLayout = (RelativeLayout) view.findViewById(R.id.home_go_head);
        }
    }

}

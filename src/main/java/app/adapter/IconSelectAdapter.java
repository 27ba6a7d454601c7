/*
 * Shows one label per list entry in a RecyclerView and highlights the one at selectedIndex. The
 * list is used only for its size. IconStyle picks the row layout and the highlight method:
 * HORIZONTAL_RADIUS uses the selected state, any other style, including null from the first
 * constructor, paints a black background. setSelectedIndex rebinds every row, and unselected rows
 * get back the background captured when their holder was created.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 图标选中的列表
 */
public class IconSelectAdapter extends RecyclerView.Adapter<IconSelectAdapter.IconViewHolder> {

    /**
     * Only its size is read, giving the row count.
     */
    private List<Fragment> icons;
    private Context context;
    private int selectedIndex;
    /**
     * Stays null with the first constructor, which leads to the plain layout and the black
     * highlight.
     */
    private IconStyle style;

    public IconSelectAdapter(List<Fragment> localIcons, int selectedIndex, Context context) {
        this.icons = localIcons;
        this.selectedIndex = selectedIndex;
        this.context = context;

    }

    public IconSelectAdapter(List<Fragment> localIcons, Context context, IconStyle style) {
        this.icons = localIcons;
        this.selectedIndex = 0;
        this.context = context;
        this.style = style;
    }

    /**
     * 设置选中索引
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (style == IconStyle.HORIZONTAL_RADIUS) {
            view = LayoutInflater.from(context).inflate(R.layout.com_cr_icon_item_radius, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.com_cr_icon_item, parent, false);
        }
        IconViewHolder holder = new IconViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        // The selected branch changes only one property; the unselected branch resets both the
        // selected state and the background, so a recycled row loses any earlier highlight.
        if (selectedIndex == position) { // 根据选中情况设置标签状态
            if (style == IconStyle.HORIZONTAL_RADIUS) {
                holder.label.setSelected(true);
            } else {
                holder.label.setBackground(ContextCompat.getDrawable(context, R.color.black));
            }
        } else {
            holder.label.setSelected(false);
            holder.label.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }


    /**
     * 图标的ViewHolder
     */
    class IconViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private Drawable defaultBackground;

        public IconViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.cr_tv);
            // Captured right after inflation, before any bind has changed it, so it holds the
            // layout's own background.
            defaultBackground = label.getBackground();
        }
    }


    /**
     * 图标风格选择
     */
    public enum IconStyle {
        /**
         * The only constant; any other style value takes the default branches.
         */
        HORIZONTAL_RADIUS, // 水平带圆角风格
    }
}

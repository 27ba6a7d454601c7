/*
 * Binds a list of study modules to home-screen icon tiles, each showing a title, an icon loaded
 * from a URL, and a badge driven by the module's activity flag. Click and long-click handlers are
 * attached once per holder in onCreateViewHolder and forwarded to the ItemActionListener given
 * through setListener. The bound position is stored as the tile's tag, so the listener can tell
 * which module was touched.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.StudyModuleMsg;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 首页图标列表
 */
public class HomeIconAdapter2 extends RecyclerView.Adapter<HomeIconAdapter2.IconViewHolder> {

    private List<StudyModuleMsg.Module> modules;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set only once the first holder has
     * been created, before any bind uses it for image loading.
     */
    private Context context;
    private ItemActionListener listener;

    public HomeIconAdapter2(List<StudyModuleMsg.Module> modules) {
        this.modules = modules;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_home_icon_item, parent, false);

        IconViewHolder holder = new IconViewHolder(view);
        // Listeners are set once when the holder is created rather than on every bind; the item is
        // identified later through the tag set in onBindViewHolder.
        holder.itemView.setOnClickListener(v -> {
            HomeIconAdapter2.this.handleClick(v);
        });
        holder.itemView.setOnLongClickListener(v -> {
            return HomeIconAdapter2.this.handleLongClick(v);
        });
        return holder;
    }

    private void handleClick(View view) {
        // Requires setListener to have been called before the first click or long click reaches a
        // tile.
        listener.onItemClick(view);
    }

    private boolean handleLongClick(View view) {
        listener.onItemLongClick(view);
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        return true;
    }


    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, final int position) {
        holder.titleText.setText(modules.get(position).getTitle());
        // With a null or empty icon URL no load is started and the placeholder is not applied
        // either.
        if (modules.get(position).getIcon() != null && modules.get(position).getIcon().length() > 0) {
            imageloader.ImageLoader2.with(context).load(modules.get(position).getIcon()).placeholder(R.mipmap.main_icon_class_normal).into(holder.iconImage);
        }

        if (modules != null) {
            // A null isActivity falls through to the default case of the string switch. The
            // modules null check comes after modules was already dereferenced above.
            switch (String.valueOf(modules.get(position).getIsActivity())) { //0:无活动 1、2:有活动，统一显示为：秒杀
                case "0":
                    holder.badgeText.setVisibility(View.INVISIBLE);
                    break;
                // Values 1 and 2 show the same badge text; 0 and anything else hide the badge with
                // INVISIBLE, so it keeps its space in the layout.
                case "1":
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText("秒杀");
                    break;
                case "2":
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText("秒杀");
                    break;
                default:
                    holder.badgeText.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        // The adapter position is kept as an Integer tag, which the listener can read back from
        // the view it receives.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private TextView badgeText;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.image_snwi);
            titleText = itemView.findViewById(R.id.subject_tv);
            badgeText = itemView.findViewById(R.id.isactivity_tv);
        }
    }

    public interface ItemActionListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}

/*
 * Feeds a RecyclerView with AboutMineData cards as an endlessly repeating strip. getItemCount
 * reports Integer.MAX_VALUE unless the list holds exactly one item, and onBindViewHolder folds
 * each adapter position back onto the list with a modulo, so scrolling wraps around. Each card
 * shows either a large or a small image depending on the item's isChoose flag, and the artwork is
 * picked by the item's index in the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.AboutMineData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class AboutMineAdapter extends RecyclerView.Adapter<AboutMineAdapter.AboutMineViewHolder> {
    private List<AboutMineData> items;
    private Context context;

    public AboutMineAdapter(Context context, List<AboutMineData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public AboutMineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_about_mine, parent, false);
        return new AboutMineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutMineViewHolder holder, int position) {
        // Guards the modulo against division by zero: with an empty list getItemCount still
        // reports Integer.MAX_VALUE, and such rows are bound with nothing set.
        if (items.size() > 0) {
            // Maps the virtual position onto the list; for example, with three items position 7
            // becomes 7 % 3 = 1 and binds the second item.
            position %= items.size();
            AboutMineData data = items.get(position);
            if (data != null) {
                if (data.isChoose()) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.smallImage.setVisibility(View.GONE);
                    // Index 1 gets the centre artwork, 2 the right, and every other index (0, or 3
                    // and above in longer lists) the left.
                    if (position == 1) {
                        holder.image.setImageResource(R.mipmap.about_mine_fragment_center);
                    } else if (position == 2) {
                        holder.image.setImageResource(R.mipmap.about_mine_fragment_right);
                    } else {
                        holder.image.setImageResource(R.mipmap.about_mine_fragment_left);
                    }
                } else {
                    // Only one of the two image views is visible per row, so a recycled holder
                    // never shows both sizes at once.
                    holder.image.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.VISIBLE);
                    if (position == 1) {
                        holder.smallImage.setImageResource(R.mipmap.about_mine_fragment_center_small);
                    } else if (position == 2) {
                        holder.smallImage.setImageResource(R.mipmap.about_mine_fragment_right_small);
                    } else {
                        holder.smallImage.setImageResource(R.mipmap.about_mine_fragment_left_small);
                    }
                }
                holder.title.setText(data.getTitle());
                holder.content.setText(data.getContent());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A single item is shown once without wrapping. Any other size, including zero, yields the
        // endless count.
        return items.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    class AboutMineViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView smallImage;
        private TextView title, content;

        public AboutMineViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_image);
            smallImage = itemView.findViewById(R.id.id_image_two);
            title = itemView.findViewById(R.id.id_tv_title);
            content = itemView.findViewById(R.id.id_tv_content);
        }
    }
}

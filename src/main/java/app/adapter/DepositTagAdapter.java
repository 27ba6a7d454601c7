/*
 * Shows deposit tags as colored labels. setTags supplies the strings, and getView picks a
 * background drawable and text color by row position. Positions 0–2 use blue, yellow and red, and
 * positions 3–5 repeat that same sequence.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 保证金标签选择
 */

public class DepositTagAdapter extends BaseAdapter {

    /**
     * Null until setTags is called, and getCount then reports zero rows.
     */
    private List<String> tags;
    private Context context;
    /**
     * Created once in the constructor and reused for every inflation.
     */
    private LayoutInflater inflater;

    public DepositTagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = inflater.inflate(R.layout.adapter_deposit_tag_list, null);
            holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // Only positions 0 to 5 are styled, and the pattern matches position % 3. From position 6
        // on, no case matches. A recycled row then keeps the background and color of its previous
        // position, and a freshly inflated row keeps the layout's defaults.
        switch (position){
            case 0:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_blue);
                holder.tag.setTextColor(context.getResources().getColor(R.color.g668FEA));
                break;
            case 1:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_yellow);
                holder.tag.setTextColor(context.getResources().getColor(R.color.gFDA046));
                break;
            case 2:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_red);
                holder.tag.setTextColor(context.getResources().getColor(R.color.gFF8076));
                break;
            case 3:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_blue);
                holder.tag.setTextColor(context.getResources().getColor(R.color.g668FEA));
                break;
            case 4:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_yellow);
                holder.tag.setTextColor(context.getResources().getColor(R.color.gFDA046));
                break;
            case 5:
                holder.tag.setBackgroundResource(R.drawable.shape_bg_tag_red);
                holder.tag.setTextColor(context.getResources().getColor(R.color.gFF8076));
                break;
        }
        // The text is set after styling and does not depend on which case ran.
        holder.tag.setText(tags.get(position));

        return convertView;
    }

    /**
     * Caches the label view in the row's tag.
     */
    class TagViewHolder {
        TextView tag;
    }

}

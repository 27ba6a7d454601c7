/*
 * Shows a fixed array of strings as a single-choice list: setSelectedPosition records one index
 * and refreshes, and getView marks only the row at that index as selected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;

/**
 * 单选列表适配器
 */
public class OptionListAdapter extends BaseAdapter {
    /**
     * -1 means no row is selected; any index outside the array has the same effect.
     */
    private int selectedPosition = -1;
    private Context context;

    private String[] items;

    public OptionListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items!=null ? items.length:0;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        View view;
        if (convertView==null){
            holder=new OptionViewHolder();
            view=LayoutInflater.from(context).inflate(R.layout.com_list_examin_item,null);
            holder.label = view.findViewById(R.id.examin_tv);
            view.setTag(holder);
        }else{
            holder = (OptionViewHolder) convertView.getTag();
            view=convertView;
        }
        // Both branches are needed because a recycled row may still carry the selected state of
        // the row it showed before.
        if(selectedPosition == position) {
            holder.label.setSelected(true);
        } else {
            holder.label.setSelected(false);
        }
        holder.label.setText(items[position]);
        return view;
    }

    /**
     * Refreshing rebinds every visible row, so the previous choice loses its selected state and
     * the new one gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    class OptionViewHolder {
        private TextView label;
    }


}

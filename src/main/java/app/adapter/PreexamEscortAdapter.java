/*
 * Lists subjects, each with a name, a formatted price and a check box, and keeps each box's
 * checked state in the PreexamEscort items themselves. The list passed to the constructor is used
 * directly, not copied, so the caller sees the selections made in the rows and can read them back
 * afterward.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.bean.PreexamEscort;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 考前护航Adapter
 */

public class PreexamEscortAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PreexamEscort> escorts;
    /**
     * The pattern "#.00" always prints two decimals and drops a zero integer part, e.g. 12.5 gives
     * "12.50" and 0.5 gives ".50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.00");
    /**
     * Stored from the constructor. ItemListener declares no methods.
     */
    private ItemListener listener;

    public PreexamEscortAdapter(Context context, List<PreexamEscort> escorts, ItemListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.escorts = escorts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // escorts must not be null. Because the list is shared, items added to it elsewhere need
        // notifyDataSetChanged before they show.
        return escorts.size();
    }

    @Override
    public Object getItem(int position) {
        return escorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EscortViewHolder holder = null;
        if (convertView == null) {
            holder = new EscortViewHolder();
            convertView = inflater.inflate(R.layout.preexam_escort_adapter_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (EscortViewHolder) convertView.getTag();
        }
        // These three views are looked up on every bind, not only when the row is inflated.
        holder.nameView = (TextView) convertView.findViewById(R.id.preexam_name);
        holder.priceView = (TextView) convertView.findViewById(R.id.preexam_price);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.preexam_check);
        holder.nameView.setText(escorts.get(position).getSubjectName());
        // The price is shown with a ¥ sign and two decimals, e.g. 99 gives "¥99.00".
        holder.priceView.setText("¥" + priceFormat.format(escorts.get(position).getPrice()));
        // The checked state is read from the model on each bind, so a recycled row shows this
        // item's state; a click writes the box's new state back to the model.
        holder.checkBox.setChecked(escorts.get(position).isCheck());
        // The listener is replaced on every bind, so the captured position matches the item this
        // row now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The check box toggles before onClick runs, so isChecked already holds the new
                // value that is written to the model.
                escorts.get(position).setCheck(((CheckBox) view).isChecked());
            }
        });
        return convertView;
    }

    public interface ItemListener {
    }

    public class EscortViewHolder {
        public CheckBox checkBox;
        TextView nameView;
        TextView priceView;
    }
}

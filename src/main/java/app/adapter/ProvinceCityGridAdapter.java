/*
 * Grid version of the city chooser: each cell is a single text view showing a ProvinceCityData
 * name. Its background and text colors mark whether the city is chosen. setCities replaces the
 * backing list and refreshes the grid. Cells are recycled through a holder stored in the view's
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.ProvinceCityData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class ProvinceCityGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProvinceCityData> cities;

    public ProvinceCityGridAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up only after another
     * notifyDataSetChanged.
     */
    public void setCities(List<ProvinceCityData> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null before setCities, which yields an empty grid.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they carry no identity across list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProvinceCityGridViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ProvinceCityGridViewHolder();
            view = inflater.inflate(R.layout.adapter_province_city_grid, null);
            holder.cityName = (TextView) view.findViewById(R.id.id_check);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled cells always come from the inflate path above, which stored the holder in
            // the tag.
            holder = (ProvinceCityGridViewHolder) view.getTag();
        }

        holder.cityName.setText(cities.get(position).getCityName());
        // Background and text color are set in both branches so a recycled cell never keeps the
        // previous city's highlight.
        if (cities.get(position).isChoose()) {
            holder.cityName.setBackgroundColor(context.getResources().getColor(R.color.gfff5db));
            holder.cityName.setTextColor(context.getResources().getColor(R.color.gf7aa42));
        } else {
            holder.cityName.setBackgroundColor(context.getResources().getColor(R.color.gf8f8f8));
            holder.cityName.setTextColor(context.getResources().getColor(R.color.g333333));
        }

        return view;
    }

    class ProvinceCityGridViewHolder {
        TextView cityName;
    }

}

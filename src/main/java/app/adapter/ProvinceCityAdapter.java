/*
 * Shows a list of ProvinceCityData rows, and setCities supplies that list later and refreshes the
 * view. Each row shows the city name. A chosen entry gets the highlight text color and a visible
 * check icon, and the others get the plain color with the icon gone. Only the last row shows the
 * down-arrow view. Rows are recycled through a holder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.ProvinceCityData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProvinceCityData> cities;

    public ProvinceCityAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given reference as it is and calls notifyDataSetChanged so attached views rebind;
     * passing null empties the list.
     */
    public void setCities(List<ProvinceCityData> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setCities is called the list is null, so the adapter reports zero rows.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceCityViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ProvinceCityViewHolder();
            // A null parent means the layout's root params are not resolved against the list.
            view = inflater.inflate(R.layout.adapter_province_city, null);
            holder.cityName = (TextView) view.findViewById(R.id.id_tv_city_name);
            holder.chooseIcon = (ImageView) view.findViewById(R.id.id_image_choose_true);
            holder.downArrow = (TextView) view.findViewById(R.id.id_tv_down);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProvinceCityViewHolder) view.getTag();
        }

        holder.cityName.setText(cities.get(position).getCityName());
        // Both branches set the color and the icon, because a recycled row may still carry the
        // other state.
        if (cities.get(position).isChoose()) {
            holder.cityName.setTextColor(context.getResources().getColor(R.color.gf7aa42));
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cityName.setTextColor(context.getResources().getColor(R.color.g333333));
            holder.chooseIcon.setVisibility(View.GONE);
        }

        // With three cities only position 2 shows the arrow, and every other row hides it
        // explicitly for the same recycling reason.
        if (position == cities.size() - 1) {
            holder.downArrow.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.downArrow, View.VISIBLE);
        } else {
            holder.downArrow.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.downArrow, View.GONE);
        }

        return view;
    }

    class ProvinceCityViewHolder {
        TextView cityName;
        ImageView chooseIcon;
        TextView downArrow;
    }


}

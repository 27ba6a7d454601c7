/*
 * Lists permission entries, each with a title, a description and a state label that reads either
 * as allowed or as a prompt to set the permission. setRights only stores the list, so the caller
 * must call notifyDataSetChanged or set the data before the list is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.RightsManagementData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 权限列表适配器
 */
public class RightsAdapter extends BaseAdapter {

    private List<RightsManagementData> rights;
    private Context context;
    private LayoutInflater inflater;

    public RightsAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    public void setRights(List<RightsManagementData> rights) {
        // The list is kept by reference, and no refresh is triggered here.
        this.rights = rights;
    }

    @Override
    public int getCount() {
        return rights==null? 0 :rights.size();
    }

    @Override
    public Object getItem(int i) {
        return rights.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RightsViewHolder holder;
        View view;
        if (convertView==null){
            holder=new RightsViewHolder();
            view=inflater.inflate(R.layout.adapter_rights_management,null);
            holder.titleView = (TextView) view.findViewById(R.id.id_tv_title);
            holder.contentView = (TextView) view.findViewById(R.id.id_tv_content);
            holder.stateView = (TextView) view.findViewById(R.id.id_tv_state);
            view.setTag(holder);
        }else{
            holder= (RightsViewHolder) convertView.getTag();
            view=convertView;
        }

        holder.titleView.setText(rights.get(position).getTitle());
        holder.contentView.setText(rights.get(position).getContent());
        // A true getState shows the allowed text in the g8b8b8b color, and false shows the
        // settings prompt in the g6d8feb color; one of the two branches runs on every bind, so a
        // recycled row never keeps the other state.
        if (rights.get(position).getState()){
            holder.stateView.setTextColor(context.getResources().getColor(R.color.g8b8b8b));
            holder.stateView.setText("已允许");
        }else{
            holder.stateView.setTextColor(context.getResources().getColor(R.color.g6d8feb));
            holder.stateView.setText("权限设置");
        }

        return view;
    }


    /**
     * Caches the three text views of an inflated row so binding skips repeated lookups.
     */
    class RightsViewHolder{

        TextView titleView;
        TextView contentView;
        TextView stateView;
    }



}

/*
 * RecyclerView adapter showing one avatar per helper entry of a commodity's free-claim help list.
 * setHelpList sets the list and refreshes the view, and until it is called the adapter reports
 * zero rows. Each row shows the entry's icon URL when isShowIcon is true and a placeholder image
 * otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.CommodityDetails;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class HelpPeopleAdapter extends RecyclerView.Adapter<HelpPeopleAdapter.HelpPeopleViewHolder> {

    private Context context;

    /**
     * Holds the caller's list itself, so changes made to it later show up after the next notify.
     */
    private List<CommodityDetails.freeGetHelpListBean> helpList;

    public HelpPeopleAdapter() {
    }

    @Override
    public void onBindViewHolder(HelpPeopleAdapter.HelpPeopleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public HelpPeopleAdapter.HelpPeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setHelpList(List<CommodityDetails.freeGetHelpListBean> helpList) {
        this.helpList = helpList;
        notifyDataSetChanged();
    }

    public HelpPeopleViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Takes the Context from the parent each time a holder is created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_help_people_number, parent, false);
        return new HelpPeopleViewHolder(view);
    }

    public void bindItem(HelpPeopleViewHolder holder, int position) {
        CommodityDetails.freeGetHelpListBean freeGetHelpListBean = helpList.get(position);
        // Clears any bitmap left from the entry this holder showed before, before the new image is
        // chosen.
        holder.avatarView.setImageBitmap(null);
        if(freeGetHelpListBean.isShowIcon()) {
            holder.avatarView.setImageUrl(freeGetHelpListBean.getIcon(), App.imageLoader);
        } else {
            // An empty URL together with the default resource id makes the view show the no-people
            // placeholder.
            holder.avatarView.setImageUrl("", App.imageLoader);
            holder.avatarView.setDefaultImageResId(R.mipmap.dialog_help_no_people);
        }
    }

    @Override
    public int getItemCount() {
        return helpList == null ? 0 : helpList.size();
    }

    /**
     * Holds the single avatar view of a row, found once when the row is created.
     */
    class HelpPeopleViewHolder extends RecyclerView.ViewHolder {

        private CircleNetworkImage avatarView;

        public HelpPeopleViewHolder(View view) {
            super(view);
            avatarView = (CircleNetworkImage) view.findViewById(R.id.id_help_people_one);
        }
    }

}

/*
 * Binds a list of SelectServices.ListBean entries into rows showing a duration in months, a
 * discount label and an optional activity badge, and passes row taps to an OnItemClickListener.
 * The list is given at construction and read directly by getItemCount and bindServiceItem. The
 * context is captured from the parent whenever a holder is created. The first row hides the
 * discount when it is 10 or more, while every other row always shows it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.SelectServices;
import com.prisavan.utils.TimeUtils;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

   private Context context;
   private List<SelectServices.ListBean> services;
   private OnItemClickListener listener;

   public ServiceAdapter(List<SelectServices.ListBean> services) {
      this.services = services;
   }

    @Override
    public ServiceAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return createItemViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(ServiceAdapter.ServiceViewHolder holder, int i) {
         bindServiceItem(holder,i);
    }

    public interface OnItemClickListener{
      void onItemClick(View view, int position);
    }

    /**
     * Must be called before any row is tapped, since the click lambda calls listener without a
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
       this.listener = listener;
    }

    @Override
    public int getItemCount() { return services.size(); }

    public   ServiceViewHolder createItemViewHolder(ViewGroup parent, int i) {
        // Taken from the parent here because the constructor receives no context.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_select_services_one_item, parent, false);
        return new ServiceViewHolder(view);
    }

   public   void bindServiceItem(final ServiceViewHolder holder, final int i) {
      SelectServices.ListBean data = services.get(i);
      if (data != null) {
         // String switch: "1" and "2" show the same badge text, while "0" and any other value hide
         // the badge; a null value makes the switch itself throw NullPointerException.
         switch (data.getIsActivity()) {
            case "0":
               //非活动
               holder.activityStatusView.setVisibility(View.GONE);
               break;
            case "1":
               holder.activityStatusView.setVisibility(View.VISIBLE);
               holder.activityStatusView.setText("秒杀");
               break;
            case "2":
               holder.activityStatusView.setVisibility(View.VISIBLE);
               holder.activityStatusView.setText("秒杀");
               break;
            default:
               holder.activityStatusView.setVisibility(View.GONE);
               break;
         }
      }
      // Only the first row tests the value. There the label appears below 10, so "8.5" shows with
      // the 折 suffix and "10" hides it, while other rows show it for any value. Double.parseDouble
      // throws on a null or non-numeric discount.
      if (i == 0){
         if (Double.parseDouble(services.get(0).getDiscount()) < 10){
            holder.rebateView.setVisibility(View.VISIBLE);
            holder.rebateView.setText( TimeUtils.formatNumber(Double.parseDouble(services.get(0).getDiscount())) + "折");
            // The duration text is the expiration value followed by 个月, so "12" becomes "12个月".
            holder.timeView.setText(services.get(0).getExpirationDate() + "个月");
         }else{
            holder.rebateView.setVisibility(View.GONE);
            holder.timeView.setText(services.get(0).getExpirationDate() + "个月");
         }
      }else {
         holder.rebateView.setVisibility(View.VISIBLE);
         holder.rebateView.setText( TimeUtils.formatNumber(Double.parseDouble(services.get(i).getDiscount())) + "折");
         holder.timeView.setText(services.get(i).getExpirationDate() + "个月");
      }
      // Captures i at bind time and reports it together with the tapped view.
      holder.layout.setOnClickListener(view -> {
         listener.onItemClick(view,i);
      });
   }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {


      private RelativeLayout layout;
      private TextView timeView;
      private TextView rebateView;
      private TextView activityStatusView; //活动状态

      public ServiceViewHolder(View itemView) {
         super(itemView);
         layout = itemView.findViewById(R.id.select_services_l);
         timeView = itemView.findViewById(R.id.select_services_time);
         rebateView = itemView.findViewById(R.id.select_services_rebate);
         activityStatusView = itemView.findViewById(R.id.isactivity_tv);
      }

   }

}

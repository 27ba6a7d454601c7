/*
 * Feeds a RecyclerView with best-seller entries, each row showing a cover image and a title taken
 * from one BestSellerBean. setBestSellers swaps in the whole list and redraws every row. The
 * listener set through setOnItemClickListener receives the tapped view and its bean.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.BestSellerBean;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class BestSellerAdapter extends RecyclerView.Adapter<BestSellerAdapter.BestSellerViewHolder> {
    private OnBestSellerClickListener clickListener = null;
    private List<BestSellerBean> beans;

    public BestSellerAdapter(Context context) {
        this.context = context;
    }

    private Context context;


    /**
     * Keeps the caller's list by reference and then rebinds every row; passing null leaves the
     * adapter empty.
     */
    public void setBestSellers(List<BestSellerBean> bestSellers) {
        beans = bestSellers;
        notifyDataSetChanged();
    }

    @Override
    public BestSellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tfw_best_seller, parent, false);
        return new BestSellerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BestSellerViewHolder holder, int position) {
        // A fresh click listener is built on each bind so it holds the bean at this row's current
        // position, not the one a recycled view showed before.
        final BestSellerBean bean = beans.get(position);
        imageloader.ImageLoader2.with(context).load(bean.getCoverUrl()).into(holder.coverView);
        holder.titleView.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clicks that arrive before a listener is registered are dropped.
                if (null != clickListener) {
                    clickListener.onItemClick(view, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound before setBestSellers supplies data.
        return beans == null ? 0 : beans.size();
    }

    public void setOnItemClickListener(OnBestSellerClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnBestSellerClickListener {
        void onItemClick(View view, BestSellerBean bean);
    }

    /**
     * Looks up the cover and title views once per inflated row, so binding only has to set their
     * content.
     */
    class BestSellerViewHolder extends RecyclerView.ViewHolder {
        private RoundAnyImageView coverView;
        private TextView titleView;

        public BestSellerViewHolder(View itemView) {
            super(itemView);
            coverView = (RoundAnyImageView) itemView.findViewById(R.id.item_homepage_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
        }
    }
}

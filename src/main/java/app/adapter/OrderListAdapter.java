/*
 * Binds orders to list rows showing the order number, state, item count, cover, title, validity
 * time and price. setOrders copies the given orders into the adapter's own list and redraws. Each
 * bind resets the recycled row and then picks the cover, the details tap and the action button
 * from the order's fields. Closed orders of one type show a dialog instead of opening details. For
 * states outside a fixed set, the action button becomes sign or view agreement depending on the
 * agreement id, and the signing path needs the context to be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.OrderDetailsActivity;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.Order;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.TextDialogBuilder;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the orders; it changes only through setOrders.
     */
    private List<Order> orders = new ArrayList<Order>();
    private Context context;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the adapter; a
     * null argument makes addAll throw.
     */
    public void setOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Views are looked up only when a row is first inflated, and the holder kept in the tag
        // serves every later bind of that row.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_made_adapter_item, parent, false);
            holder.gotoDetailsLayout = (LinearLayout) convertView.findViewById(R.id.goto_order_details_ll);
            holder.orderNumText = (TextView) convertView.findViewById(R.id.order_num_tv);
            holder.stateText = (TextView) convertView.findViewById(R.id.order_statename_tv);
            holder.coverImage = (CircleNetworkImage) convertView.findViewById(R.id.order_image_niv);
            holder.courseTitleText = (TextView) convertView.findViewById(R.id.order_course_title);
            holder.priceText = (TextView) convertView.findViewById(R.id.pay_price_tv);
            holder.termLayout = (LinearLayout) convertView.findViewById(R.id.term_of_validity_ll);
            holder.termText = (TextView) convertView.findViewById(R.id.term_of_validity_tv);
            holder.buyText = (TextView) convertView.findViewById(R.id.immediate_to_buy);
            holder.goLearnLayout = (RelativeLayout) convertView.findViewById(R.id.go_learn_rl);
            holder.payText = (TextView) convertView.findViewById(R.id.immediate_payment_tv);
            holder.shopNumText= (TextView) convertView.findViewById(R.id.id_shop_number);
            holder.depositText = (TextView) convertView.findViewById(R.id.id_dingjin_money);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final Order order = (Order) getItem(position);

        // The deposit label is hidden on every bind.
        holder.depositText.setVisibility(View.GONE);
        holder.orderNumText.setText(order.getOrderid());
        holder.stateText.setText(order.getStatename());

        // The count text wraps the goods number: "3" gives 共3件商品, and a null or empty value falls
        // back to 1 item.
        String size = null;
        if (order.getGoodsNum() != null && !order.getGoodsNum().isEmpty()) {
            size = "共" + order.getGoodsNum() + "件商品";
        } else {
            size = "共1件商品";
        }
        holder.shopNumText.setText(size);

        // The pending-payment state name gets the highlight color and any other non-empty state
        // the dark default.
        if (order.getStatename() != null && !order.getStatename().isEmpty()) {
            if (order.getStatename().equals("待付款")) {
                holder.stateText.setTextColor(context.getResources().getColor(R.color.gfdc533));
            } else {
                holder.stateText.setTextColor(context.getResources().getColor(R.color.g333333));
            }
        }

        loadCover(holder.coverImage, order.getCover(), order.getCommodityTitle());

        // Video goods show only the commodity title; other orders prefix it with the course name
        // and a dash.
        if ("videogoods".equals(order.getOrderType()))
            holder.courseTitleText.setText(order.getCommodityTitle());
        else
            holder.courseTitleText.setText(order.getCoursename() + "-" + order.getCommodityTitle());
        holder.termText.setText(order.getValidTime());
        holder.priceText.setText("￥" + order.getPrice());

        // Replaced on every bind so the listener captures this row's order rather than the one the
        // recycled view last showed.
        holder.gotoDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed orders of this type cannot be opened
                if (TextUtils.equals(order.getYtkOrderType(), "12")
                        && TextUtils.equals(order.getDelState(), "1")) {
                    TextDialogBuilder builder = new TextDialogBuilder(context);
                    builder.setMessage(null, "订单已关闭，暂时不支持查看", Gravity.CENTER).setPositiveButton("确定", null);
                    builder.show();
                    return;
                }

                // The whole Order travels as an intent extra, which needs it to be Serializable or
                // Parcelable.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });

        // Reset first because a recycled row may arrive with these buttons hidden or relabeled.
        holder.buyText.setVisibility(View.GONE);
        holder.payText.setVisibility(View.VISIBLE);
        // getOrderType() is dereferenced directly here, so it must not be null; buymembers orders
        // show no action button.
        if (order.getOrderType().equals("buymembers")) {
            holder.buyText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
        } else {
            // A missing current state, or state 1, 2, 4 or 6, hides the action button; any other
            // state shows the agreement action if an agreement id is present.
            if (order.getCurState() != null && !order.getCurState().isEmpty()
                    && !order.getCurState().equals("1") && !order.getCurState().equals("2")
                    && !order.getCurState().equals("4") && !order.getCurState().equals("6")) {
                if (order.getAgreementId() != null && !order.getAgreementId().isEmpty()) {
                    // An agreement id of "0" opens the signing screen, and any id other than "0"
                    // or "-1" opens that agreement's details.
                    if (order.getAgreementId().equals("0")) {
                        holder.payText.setText("签署协议");
                        holder.payText.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                Intent intent = new Intent(context,
                                        SignAnAgreementActivity.class);
                                // Casting context to Activity is needed for startActivityForResult
                                // with request code 1; the "from" extra is passed as false.
                                intent.putExtra("courseId", order.getCourseid()).putExtra("from", false);
                                ((Activity) context).startActivityForResult(intent, 1);
                            }
                        });
                    } else if (TextUtils.equals("-1", order.getAgreementId())) {
                        //不需要签署协议
                        holder.payText.setVisibility(View.GONE);
                    } else {
                        holder.payText.setText("查看协议");
                        holder.payText.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                context.startActivity(new Intent(context, SignAgreementDetailsActivity.class)
                                        .putExtra("Agreementid", order.getAgreementId()));
                            }
                        });
                    }
                } else {
                    // An empty or missing agreement id leaves no action to offer.
                    holder.buyText.setVisibility(View.GONE);
                    holder.payText.setVisibility(View.GONE);
                }
            } else {
                holder.buyText.setVisibility(View.GONE);
                holder.payText.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * A non-empty URL is loaded through the shared App.imageLoader. Otherwise the placeholder
     * string "error" is set as the URL first, and a local banner is then chosen by the first
     * keyword found in the title.
     */
    private void loadCover(CircleNetworkImage imageView, final String remoteCoverUrl, final String title) {
        if (remoteCoverUrl != null && remoteCoverUrl.length() > 0) {
            imageView.setImageUrl(remoteCoverUrl, App.imageLoader);
        } else {
            imageView.setImageUrl("error", App.imageLoader);
            // title must be non-null on this path; the three high-frequency keywords share one
            // banner, and a title matching no keyword keeps only what the placeholder URL
            // produced.
            if (title.contains("章节课")) {
                imageView.setImageResource(R.mipmap.chapter_banner);
            } else if (title.contains("升级题库")) {
                imageView.setImageResource(R.mipmap.upgrade_banner);
            } else if (title.contains("考前押题")) {
                imageView.setImageResource(R.mipmap.preexam_banner);
            } else if (title.contains("高频题库")) {
                imageView.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频易错")) {
                imageView.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频考点")) {
                imageView.setImageResource(R.mipmap.high_banner);
            }
        }
    }

    /**
     * Caches the row's views for recycling; termLayout and goLearnLayout are looked up but not
     * bound in getView.
     */
    class OrderViewHolder {
        private CircleNetworkImage coverImage;
        private TextView orderNumText, stateText;
        private TextView courseTitleText;
        private LinearLayout termLayout;
        private TextView termText;
        private TextView priceText;
        private TextView buyText;
        private RelativeLayout goLearnLayout;
        private TextView payText;
        private LinearLayout gotoDetailsLayout;
        private TextView shopNumText;
        private TextView depositText;
    }
}

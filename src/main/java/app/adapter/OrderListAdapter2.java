/*
 * Binds a list of orders to rows of an order list and turns each row's buttons into navigation to
 * the payment, deposit, order-detail and agreement screens. setOrders copies new data into the
 * adapter's own list and refreshes it. getView then inflates or reuses a row and caches its child
 * views in an OrderViewHolder through the row tag. It fills the number, status, cover, title and
 * price, and picks which buttons and labels show from the status name and the ytkOrderType,
 * zyState, curState, orderType and agreementId fields. The detail, signing and buy handlers cast
 * the constructor's context to Activity, so the adapter must be built with an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.DepositOrderPayActivity;
import com.prisavan.activities.DepositOrderPayResultActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.OrderDetailsActivity;
import com.prisavan.activities.SafePaymentActivity;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.Order;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细adapter
 */

public class OrderListAdapter2 extends BaseAdapter {
    /**
     * The adapter owns this list. setOrders copies entries into it instead of keeping the caller's
     * list, so later changes to that list don't show until setOrders is called again.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Used to inflate rows, read colors and start screens. Most click handlers cast it to Activity
     * to start screens for a result, so it must be an Activity.
     */
    private Context context;

    public OrderListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * 添加数据
     */
    public void setOrders(List<Order> data) {
        // Clearing and then adding keeps the same list instance. data must not be null, because
        // addAll throws on null.
        orders.clear();
        orders.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an order's id changes whenever setOrders moves it
        // to another position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. Its child views are looked
        // up once and stored as the row's tag, so a recycled row skips every findViewById call.
        if (convertView == null) {
            holder = new OrderViewHolder();
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the row, which the list view does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_made_adapter_item, parent, false);
            holder.detailsLayout = convertView.findViewById(R.id.goto_order_details_ll);//item布局（查看详情）
            holder.orderNumView = convertView.findViewById(R.id.order_num_tv);//订单编号
            holder.stateView = convertView.findViewById(R.id.order_statename_tv);//订单状态
            holder.coverImage = convertView.findViewById(R.id.order_image_niv);//封面
            holder.titleView = convertView.findViewById(R.id.order_course_title);//标题
            holder.validityView = convertView.findViewById(R.id.term_of_validity_tv);//有效期
            holder.priceView = convertView.findViewById(R.id.pay_price_tv);//价格
            holder.buyView = convertView.findViewById(R.id.immediate_to_buy);//立即购买
            holder.payView = convertView.findViewById(R.id.immediate_payment_tv);//去支付
            holder.validityLayout = convertView.findViewById(R.id.term_of_validity_ll);//有效期ll
            holder.depositView = convertView.findViewById(R.id.id_dingjin_money);//定金
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        Order order = (Order) getItem(position);
        // A recycled row may still show the deposit line from an earlier deposit order, so it is
        // hidden first and shown again only in the deposit branches below. VdsAgent is told of
        // each visibility change right after it is made.
        holder.depositView.setVisibility(View.GONE);//定金
        VdsAgent.onSetViewVisibility(holder.depositView, View.GONE);
        //订单编号
        holder.orderNumView.setText(order.getOrderid());
        //订单状态
        holder.stateView.setText(order.getStatename());
        //加载图片
        loadCover(holder.coverImage, order.getCover(), order.getCommodityTitle());
        // Video goods, or orders without a course name, show the commodity title alone. Otherwise
        // the title is the course name, a dash and the commodity title, e.g. course "Law" and
        // title "Chapter pack" give "Law-Chapter pack". getCoursename must not return null here,
        // since isEmpty is called on it.
        if (TextUtils.equals("videogoods", order.getOrderType()) || order.getCoursename().isEmpty()) {
            holder.titleView.setText(order.getCommodityTitle());
        } else {
            holder.titleView.setText(order.getCoursename() + "-" + order.getCommodityTitle());
        }

        // The price gets a yuan sign in front, e.g. price "99" shows "￥99". The status branches
        // below may set the same text again.
        holder.priceView.setText("￥" + order.getPrice());
        // A new listener is set on every bind, so the captured order is always the one at this
        // position, even on a recycled row.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A ytkOrderType of "12" marks a deposit order, per the inline note. Such orders
                // route by zyState instead of opening the detail screen. getYtkOrderType must not
                // return null here, because equals is called on it.
                if (order.getYtkOrderType().equals("12")) {//判断定金
                    // zyState "0" and "1" both open the deposit payment screen with the same
                    // extras, and "2" opens the deposit result screen. Any other value, or a null
                    // zyState, starts nothing. All three cases use request code 0.
                    switch (order.getZyState()) {
                        case "0": {
                            Intent orderIntent = new Intent(context, DepositOrderPayActivity.class);
                            orderIntent.putExtra("orderGuid", order.getOrderguid());
                            orderIntent.putExtra("commodityId", order.getCommodityId());
                            orderIntent.putExtra("isShowGif", false);
                            ((Activity) context).startActivityForResult(orderIntent, 0);
                        }
                        break;
                        case "1": {
                            Intent orderIntent = new Intent(context, DepositOrderPayActivity.class);
                            orderIntent.putExtra("orderGuid", order.getOrderguid());
                            orderIntent.putExtra("commodityId", order.getCommodityId());
                            orderIntent.putExtra("isShowGif", false);
                            ((Activity) context).startActivityForResult(orderIntent, 0);
                        }
                        break;
                        case "2": {
                            Intent orderIntent = new Intent(context, DepositOrderPayResultActivity.class);
                            orderIntent.putExtra("orderGuid", order.getOrderguid());
                            orderIntent.putExtra("commodityId", order.getCommodityId());
                            orderIntent.putExtra("isShowGif", false);
                            ((Activity) context).startActivityForResult(orderIntent, 0);
                        }
                        break;
                    }
                } else {
                    // Non-deposit orders open the detail screen with the whole Order as an extra,
                    // so Order must be Serializable or Parcelable. Request code 1 tells this
                    // result apart from the deposit screens' code 0.
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("order", order);
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });
        // With an empty status name none of the color or visibility settings below run, and the
        // status, pay, buy and validity views keep whatever state they already had.
        if (!TextUtils.isEmpty(order.getStatename())){
            //根据状态显示不同的颜色
            if (TextUtils.equals("待付款",order.getStatename())){
                // Awaiting payment ("待付款"): the status is drawn in the gfdc533 color, the buy
                // button is shown, and the pay button and validity row are hidden. Deposit orders
                // then refine the status text and may bring back the pay button.
                holder.stateView.setTextColor(context.getResources().getColor(R.color.gfdc533));
                holder.payView.setVisibility(View.GONE);//去支付
                VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                holder.buyView.setVisibility(View.VISIBLE);//立即购买
                VdsAgent.onSetViewVisibility(holder.buyView, View.VISIBLE);
                holder.validityLayout.setVisibility(View.GONE);//有效期
                VdsAgent.onSetViewVisibility(holder.validityLayout, View.GONE);
                // TextUtils.equals treats null as a plain value, so a null ytkOrderType simply
                // falls to the non-deposit branch here.
                if (TextUtils.equals(order.getYtkOrderType(),"12")) {// 定金
                    // Deposit not yet paid: the deposit line shows the amount due, e.g. zyDingjin
                    // "200" gives "待付定金：￥200".
                    if (TextUtils.equals(order.getZyState(), "0")) {//待付定金
                        holder.stateView.setText("待付定金");
                        holder.depositView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.depositView, View.VISIBLE);
                        holder.depositView.setText("待付定金：￥" + order.getZyDingjin());
                    } else if (TextUtils.equals(order.getZyState(), "1")) {//待付尾款
                        // Deposit paid, balance due: the deposit line shows the deposit already
                        // paid, and the agreement button may be added below.
                        holder.stateView.setText("待付尾款");
                        holder.depositView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.depositView, View.VISIBLE);
                        holder.depositView.setText("已付定金：￥" + order.getZyDingjin());
                        // The agreement button is offered only when curState is none of "1", "2",
                        // "4" or "6". For those values, and for an empty agreementId, the pay
                        // button stays hidden from the reset at the top of this branch.
                        if (!TextUtils.equals("1", order.getCurState())
                                && !TextUtils.equals("2", order.getCurState())
                                && !TextUtils.equals("4", order.getCurState())
                                && !TextUtils.equals("6", order.getCurState())) {
                            if (!TextUtils.isEmpty(order.getAgreementId())) {
                                if (TextUtils.equals("0", order.getAgreementId())) {//0:未签协议，-1:无协议
                                    // Agreement id "0": the pay button is relabeled to sign the
                                    // agreement. It opens the signing screen for this course with
                                    // "from" set to false and request code 1.
                                    holder.payView.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(holder.payView, View.VISIBLE);
                                    holder.payView.setText("签署协议");
                                    holder.payView.setOnClickListener(new SafeClickListener() {
                                        @Override
                                        public void onSafeClick(View view) {
                                            Intent intent = new Intent(context, SignAnAgreementActivity.class);
                                            intent.putExtra("courseId", order.getCourseid()).putExtra("from", false);
                                            ((Activity) context).startActivityForResult(intent, 1);
                                        }
                                    });
                                } else if (TextUtils.equals("-1", order.getAgreementId())) {//0:未签协议，-1:无协议
                                    holder.payView.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                                } else {
                                    holder.payView.setVisibility(View.VISIBLE);//已签署电子协议，点击查看
                                    VdsAgent.onSetViewVisibility(holder.payView, View.VISIBLE);
                                    // Any other id is taken as a signed agreement, and that id is
                                    // passed to the agreement detail screen. This uses plain
                                    // startActivity, so no result comes back.
                                    holder.payView.setText("查看协议");
                                    holder.payView.setOnClickListener(new SafeClickListener() {
                                        @Override
                                        public void onSafeClick(View view) {
                                            context.startActivity(new Intent(context, SignAgreementDetailsActivity.class)
                                                    .putExtra("Agreementid", order.getAgreementId()));
                                        }
                                    });
                                }
                            }
                        }
                    } else if (TextUtils.equals(order.getZyState(), "2")) {//已付款
                        // zyState "2" only changes the status text. Any other zyState keeps the
                        // text from getStatename and shows no deposit line.
                        holder.stateView.setText("已付款");
                        holder.priceView.setText("￥" + order.getPrice());
                    }
                    // The price line is rewritten for every deposit order, whatever its zyState.
                    holder.priceView.setText("￥" + order.getPrice());
                }else {
                    // Non-deposit orders awaiting payment keep the status text exactly as
                    // received.
                    holder.stateView.setText(order.getStatename());
                    holder.priceView.setText("￥" + order.getPrice());
                }
            }else if (TextUtils.equals("已付款",order.getStatename())){
                // Paid ("已付款"): the status is drawn in the g333333 color, the pay button and
                // validity time are shown, and buy is hidden. The pay button's label and handler
                // are chosen below, or it is hidden again for memberships or when no agreement
                // applies.
                holder.stateView.setTextColor(context.getResources().getColor(R.color.g333333));
                holder.payView.setVisibility(View.VISIBLE);//去支付
                VdsAgent.onSetViewVisibility(holder.payView, View.VISIBLE);
                holder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
                holder.validityLayout.setVisibility(View.VISIBLE);//时间
                VdsAgent.onSetViewVisibility(holder.validityLayout, View.VISIBLE);
                holder.validityView.setText(order.getValidTime());//设置时间
                // Membership purchases ("buymembers") hide both action buttons, whatever their
                // curState or agreementId.
                if (TextUtils.equals("buymembers",order.getOrderType())) {
                    holder.payView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                    holder.buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
                }else {
                    // curState "1", "2", "4" or "6" hides both buttons. This is the same set that
                    // keeps the agreement button away from deposit orders above.
                    if (TextUtils.equals("1", order.getCurState())
                            || TextUtils.equals("2", order.getCurState())
                            || TextUtils.equals("4", order.getCurState())
                            || TextUtils.equals("6", order.getCurState())) {
                        holder.payView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                        holder.buyView.setVisibility(View.GONE);//立即购买按钮设置
                        VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
                    } else if (!TextUtils.isEmpty(order.getAgreementId())) {
                        // This follows the same agreement rule as the deposit branch: "0" signs,
                        // "-1" hides and any other id views. The button is already visible from
                        // the start of this branch, so only its text and handler change here.
                        if (TextUtils.equals("0", order.getAgreementId())) {//0:未签协议，-1:无协议
                            holder.payView.setText("签署协议");
                            holder.payView.setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View view1) {
                                    Intent intent = new Intent(context, SignAnAgreementActivity.class);
                                    intent.putExtra("courseId", order.getCourseid()).putExtra("from", false);
                                    ((Activity) context).startActivityForResult(intent, 1);
                                }
                            });
                        } else if (TextUtils.equals("-1", order.getAgreementId())) {
                            holder.payView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                        } else {
                            holder.payView.setText("查看协议");
                            holder.payView.setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View view1) {
                                    context.startActivity(new Intent(context, SignAgreementDetailsActivity.class)
                                            .putExtra("Agreementid", order.getAgreementId()));
                                }
                            });
                        }
                    } else {
                        // An empty agreementId leaves nothing to sign or view, so both buttons are
                        // hidden.
                        holder.payView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                        holder.buyView.setVisibility(View.GONE);//立即购买按钮设置
                        VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
                    }
                }
            }else {
                // Every other status is styled like awaiting payment, with the gfdc533 status
                // color, buy shown and pay and validity hidden, but without the deposit handling.
                holder.stateView.setTextColor(context.getResources().getColor(R.color.gfdc533));
                holder.payView.setVisibility(View.GONE);//去支付
                VdsAgent.onSetViewVisibility(holder.payView, View.GONE);
                holder.buyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.buyView, View.VISIBLE);
                holder.validityLayout.setVisibility(View.GONE);//时间
                VdsAgent.onSetViewVisibility(holder.validityLayout, View.GONE);
            }
        }
        //立即购买控件点击
        holder.buyView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // While App.isPaused is set, a click only opens the try-login dialog. While
                // App.isOffline is set, it only shows a long toast. The payment screen opens only
                // when both are false.
                if (!App.isPaused) {
                    if (App.isOffline) {//离线模式不能操作
                        CustomToast toast = CustomToast.createToast(context,"离线模式暂不支持",Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }else {
                        // The payment extras are accountRecharge false, the order guid, and the
                        // commodity id under the key memberSystemid. The screen is started with
                        // request code 1.
                        Intent intent = new Intent(context, SafePaymentActivity.class);
                        intent.putExtra("accountRecharge", false);
                        intent.putExtra("orderguid", order.getOrderguid());
                        intent.putExtra("memberSystemid", order.getCommodityId());
                        // Whether isGroupTwoApp() is true decides how isShowoffers is set. When
                        // true, offers are shown for every order except deposit orders. When
                        // false, the flag is set only for membership orders, so the extra is
                        // otherwise absent.
                        if (MainActivity.isGroupTwoApp()) {
                            intent.putExtra("isShowoffers", !TextUtils.equals(order.getYtkOrderType(), "12"));
                        }else {
                            if (TextUtils.equals(order.getOrderType(),"buymembers")){
                                intent.putExtra("isShowoffers", true);
                            }
                        }
                        // This branch runs only when cModule is non-empty, so the extra is always
                        // 1 here and the order itself is attached too. With an empty cModule
                        // neither extra is sent.
                        if (!TextUtils.isEmpty(order.getcModule())){//判断module是否为空
                            intent.putExtra("cModule", !TextUtils.isEmpty(order.getcModule())?1:0);
                            intent.putExtra("order", order);
                        }
                        // isDingjin is true only for ytkOrderType "12", the same deposit test used
                        // elsewhere in this method.
                        intent.putExtra("isDingjin", TextUtils.equals(order.getYtkOrderType(),"12"));//判断定金
                        intent.putExtra("isShowGif", false);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                }else {//试用页面不能操作
                    TryLoginDialogHelper.showTryLoginDialog(context);
                }
            }
        });
        return convertView;
    }

    /**
     * 加载图片方法
     */

    private void loadCover(CircleNetworkImage view, String cover, String content) {
        // With no cover URL, the view is first given the string "error" through the shared
        // App.imageLoader. A bundled banner is then chosen by the first keyword found in the
        // title, and if none matches only that first call applies.
        if (cover == null || cover.length() <= 0) {
            view.setImageUrl("error", App.imageLoader);
            // The checks run in order and the first match wins, e.g. a title containing both 章节课
            // and 高频考点 gets chapter_banner. content must not be null, since contains is called on
            // it.
            if (content.contains("章节课")) {
                view.setImageResource(R.mipmap.chapter_banner);
            } else if (content.contains("升级题库")) {
                view.setImageResource(R.mipmap.upgrade_banner);
            } else if (content.contains("考前押题")) {
                view.setImageResource(R.mipmap.preexam_banner);
            } else if (content.contains("高频题库")) {
                // All three 高频 keywords map to the same high_banner.
                view.setImageResource(R.mipmap.high_banner);
            } else if (content.contains("高频易错")) {
                view.setImageResource(R.mipmap.high_banner);
            } else if (content.contains("高频考点")) {
                view.setImageResource(R.mipmap.high_banner);
            }
        } else {
            // A non-empty cover is handed to the network image view together with the shared
            // loader.
            view.setImageUrl(cover,App.imageLoader);
        }
    }

    /**
     * ViewHolder类
     */
    class OrderViewHolder {
        /**
         * Filled once per inflated row and reused through the row tag. Each field is one child
         * view of payment_made_adapter_item.
         */
        private LinearLayout detailsLayout;
        private TextView orderNumView;
        private TextView stateView;
        private CircleNetworkImage coverImage;
        private TextView titleView;
        private TextView validityView;
        private TextView priceView;
        private TextView buyView;
        private TextView payView;
        private LinearLayout validityLayout;
        private TextView depositView;
    }
}

/*
 * Binds coupons to a RecyclerView that scrolls as an endless carousel, so every adapter position
 * is folded back into the list with position % coupons.size(). onBindViewHolder picks one of three
 * layouts from the coupon's red type, per-person limit and draw count, and formats the amount with
 * an enlarged number. For received coupons it calls updateCountdown, which writes the timer or,
 * once the timer reads zero, removes the coupon from the shared list and rebinds everything. Taps
 * go through onItemClick to the listener stored by setListener, which is called without a null
 * check and so is expected to be set before any tap.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.RedEnvelopeCouponList;
import com.prisavan.utils.TimeUtils;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 红包列表功能实现
 */
public class RedEnvelopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only used by updateCountdown, which does nothing while it is null.
     */
    private Context context;
    /**
     * Shared with the caller and shrunk in place by updateCountdown when a coupon expires; every
     * read goes through the modulo mapping.
     */
    private List<RedEnvelopeCouponList> coupons;
    private RedEnvelopeAdapter.OnItemClickListener listener = null;

    public RedEnvelopeAdapter(Context context, List<RedEnvelopeCouponList> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setListener(RedEnvelopeAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item's layout params and
        // leaves attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_envelope, parent, false);
        return new RedEnvelopeAdapter.RedEnvelopeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RedEnvelopeAdapter.RedEnvelopeViewHolder viewHolder = (RedEnvelopeAdapter.RedEnvelopeViewHolder) holder;
        // The bound position is captured here, and it can go stale after updateCountdown removes
        // an item. The listener receives the index into coupons.
        viewHolder.itemView.setOnClickListener((View v) -> {
            onItemClick(position, v);
        });
        viewHolder.itemView.setTag(viewHolder);
        // Guards the modulo below, which would divide by zero on an empty list.
        if (coupons.size() > 0) {
            // Maps the carousel position to a list index, e.g. with 3 coupons, position 7 reads
            // coupons.get(1).
            final RedEnvelopeCouponList calendarBean = coupons.get(position % coupons.size());
            // Red type 1 coupons use the received and unclaimed layouts, and the dj layout is
            // always hidden at the end of this branch.
            if (calendarBean.getRedType() == 1) {
                if (calendarBean != null) {
                    // A limit below 2 means one claim: any recorded draw shows the received layout
                    // with the amount and countdown, and none shows the unclaimed layout.
                    if (calendarBean.getLimitPerPerson() < 2) {
                        //限领1次
                        if (calendarBean.getDrawCouponCout() > 0) {
                            viewHolder.receivedLayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.VISIBLE);
                            viewHolder.unclaimedLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.GONE);
                            SpannableString ss = null;
                            // Coupon type "1" is a discount: the decimal from getDiscountMoney is
                            // scaled by ten and given a trailing 折, then every ".0" is removed, so
                            // a formatted "8.0折" becomes "8折".
                            if (TextUtils.equals("1", calendarBean.getCouponType())) {
                                //折扣券
                                //创建一个含有文字大小的字符串
                                double rate = Double.parseDouble(calendarBean.getDiscountMoney()) * 10;
                                String money = TimeUtils.formatNumber(rate) + "折";
                                money = money.replace(".0", "");
                                ss = new SpannableString(money);
                                // The span covers every character except the final 折, enlarging
                                // the number to 1.75 times the base size.
                                ss.setSpan(new RelativeSizeSpan(1.75f), 0, money.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (TextUtils.equals("2", calendarBean.getCouponType())) {
                                //优惠券
                                String money = "¥" + calendarBean.getDiscountMoney().replace(".00", "");
                                ss = new SpannableString(money);
                                // Starting at 1 leaves the ¥ sign at normal size and enlarges only
                                // the figure.
                                ss.setSpan(new RelativeSizeSpan(1.75f), 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            // For any other coupon type ss is still null, and setText(null) leaves
                            // the text view empty.
                            viewHolder.detailText.setText(ss);
                            // Only reached with the received layout visible, so updateCountdown
                            // writes the timer unless it has reached zero.
                            updateCountdown(position, viewHolder);
                        } else {
                            viewHolder.receivedLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.GONE);
                            viewHolder.unclaimedLayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.VISIBLE);
                        }
                    } else {
                        //限领多次
                        if (calendarBean.getDrawCouponCout() < calendarBean.getLimitPerPerson()) {
                            boolean isClick = true;
                            // A null or empty user coupon list leaves isClick true, which shows
                            // the unclaimed layout.
                            if (calendarBean.getUserCouponInfo() != null && calendarBean.getUserCouponInfo().size() > 0) {
                                for (int a = 0; a < calendarBean.getUserCouponInfo().size(); a++) {
                                    if (TextUtils.equals("0", calendarBean.getUserCouponInfo().get(a).getStatus())) {
                                        isClick = false;
                                        break;
                                    }
                                }
                            }
                            if (isClick) {
                                viewHolder.receivedLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.GONE);
                                viewHolder.unclaimedLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.VISIBLE);
                            } else {
                                viewHolder.receivedLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.VISIBLE);
                                viewHolder.unclaimedLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.GONE);
                                SpannableString ss = null;
                                if (TextUtils.equals("1", calendarBean.getCouponType())) {
                                    //折扣券
                                    //创建一个含有文字大小的字符串
                                    double rate = Double.parseDouble(calendarBean.getDiscountMoney()) * 10;
                                    String money = TimeUtils.formatNumber(rate) + "折";
                                    money = money.replace(".0", "");
                                    ss = new SpannableString(money);
                                    ss.setSpan(new RelativeSizeSpan(1.75f), 0, money.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else if (TextUtils.equals("2", calendarBean.getCouponType())) {
                                    //优惠券
                                    String money = "¥" + calendarBean.getDiscountMoney().replace(".00", "");
                                    ss = new SpannableString(money);
                                    ss.setSpan(new RelativeSizeSpan(1.75f), 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                viewHolder.detailText.setText(ss);
                                updateCountdown(position, viewHolder);
                            }
                        } else {
                            // The per-person limit is used up, so the coupon is shown as received,
                            // with its amount and countdown, as in the single-claim case.
                            viewHolder.receivedLayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.VISIBLE);
                            viewHolder.unclaimedLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.GONE);
                            SpannableString ss = null;
                            if (TextUtils.equals("1", calendarBean.getCouponType())) {
                                //折扣券
                                //创建一个含有文字大小的字符串
                                double rate = Double.parseDouble(calendarBean.getDiscountMoney()) * 10;
                                String money = TimeUtils.formatNumber(rate) + "折";
                                money = money.replace(".0", "");
                                ss = new SpannableString(money);
                                ss.setSpan(new RelativeSizeSpan(1.75f), 0, money.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (TextUtils.equals("2", calendarBean.getCouponType())) {
                                //优惠券
                                String money = "¥" + calendarBean.getDiscountMoney().replace(".00", "");
                                ss = new SpannableString(money);
                                ss.setSpan(new RelativeSizeSpan(1.75f), 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            viewHolder.detailText.setText(ss);
                            updateCountdown(position, viewHolder);
                        }
                    }
                }
                viewHolder.djLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.djLayout, View.GONE);
            } else if (calendarBean.getRedType() == 2) {
                viewHolder.unclaimedLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.unclaimedLayout, View.GONE);
                viewHolder.receivedLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.receivedLayout, View.GONE);
                viewHolder.djLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.djLayout, View.VISIBLE);
                // Type "0" shows a cut price on two lines, e.g. "5.00" becomes "立减\n5元".
                if (TextUtils.equals("0", calendarBean.getType())) {
                    //立减
                    viewHolder.djText.setText("立减\n" + calendarBean.getCutPrice().replace(".00", "") + "元");
                } else if (TextUtils.equals("1", calendarBean.getType())) {
                    //折扣
                    double rate = Double.parseDouble(calendarBean.getRate()) * 10;
                    String money = TimeUtils.formatNumber(rate) + "折";
                    money = money.replace(".0", "");
                    SpannableString ss = new SpannableString(money);
                    ss.setSpan(new RelativeSizeSpan(1.85f), 0, money.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.djText.setText(ss);
                }
            }
        }
    }

    /**
     * 点击事件
     */
    private void onItemClick(int position, View v) {
        // The click is reported to the instrumentation agent before the listener is called.
        VdsAgent.lambdaOnClick(v);
        // Applies the same modulo as binding, so the listener gets a list index, e.g. position 10
        // with 4 coupons yields 2.
        listener.onItemClick(v, position % coupons.size());
    }

    /**
     * 更新红包剩余可领取的时间
     */
    public void updateCountdown(int position, RedEnvelopeAdapter.RedEnvelopeViewHolder viewHolder) {
        // Without a context nothing is updated, and that includes the removal of expired coupons.
        if (context == null) {
            return;
        }
        RedEnvelopeCouponList calendarBean = coupons.get(position % coupons.size());   //在集合中的真实位置
        // Only red type 1 coupons carry a countdown; other types leave the holder untouched.
        if (calendarBean.getRedType() == 1) {
            String timer = calendarBean.getTimerHintDate();
            // A timer that reads "00:00:00" means the coupon has expired. It is removed from the
            // shared list and the whole list is rebound, after the layout that binds it.
            if (TextUtils.equals("00:00:00", timer)) {
                //结束时间
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Removal is by object, so if an earlier posted task already removed this
                    // coupon the list stays unchanged, yet the full rebind still runs. Once one
                    // coupon remains, getItemCount drops from Integer.MAX_VALUE to 1.
                    coupons.remove(calendarBean);
                    notifyDataSetChanged();
                });
            } else {
                // The timer is written only when the received layout shows, so an unclaimed card
                // never displays it.
                if (viewHolder.receivedLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.timeText.setText(timer);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A single coupon is shown once and none shows nothing. Larger lists report
        // Integer.MAX_VALUE so that the carousel wraps endlessly.
        return coupons.size() > 1 ? Integer.MAX_VALUE : coupons.size();
    }

    /**
     * Receives the tapped item view and the coupon's index in the list, not the carousel position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the six views once; binding toggles the received, unclaimed and dj layouts and
     * fills the detail, time and dj texts.
     */
    public class RedEnvelopeViewHolder extends RecyclerView.ViewHolder {

        TextView detailText, timeText, djText;
        View receivedLayout, unclaimedLayout, djLayout;

        public RedEnvelopeViewHolder(View itemView) {
            super(itemView);
            detailText = (TextView) itemView.findViewById(R.id.tv_red_envelope_detail);
            timeText = (TextView) itemView.findViewById(R.id.tv_red_envelope_time);
            receivedLayout = itemView.findViewById(R.id.already_received_layout);
            unclaimedLayout = itemView.findViewById(R.id.unclaimed_layout);
            djLayout = itemView.findViewById(R.id.dj_layout);
            djText = (TextView) itemView.findViewById(R.id.item_dj_tv);

        }
    }
}

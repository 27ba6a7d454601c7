/*
 * ListView adapter for the member centre check-in list. Each row shows a rounded cover, a title, a
 * participant count and an action label. Rows are recycled through a ViewHolder kept in the view's
 * tag. When the module reports today's check-in as "1", the label takes the done style and has no
 * click handler. Otherwise it takes the go style, and tapping it opens the module's mini program
 * page in WeChat through BaseActivity.wxApi. When wxApi is null or WeChat is not installed, a
 * toast is shown instead.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.VipCentreAllData;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;

/**
 * 会员中心 打卡列表
 */

public class VipCentreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, and must be non-null because getCount calls size on it.
     */
    private List<VipCentreAllData.ListBean.ModuleListBeanX> modules;

    public VipCentreAdapter(Context context, List<VipCentreAllData.ListBean.ModuleListBeanX> modules) {
        this.context = context;
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_punch_card, parent, false);
            holder = new ViewHolder();
            holder.cardImage = (CircleNetworkImage) convertView.findViewById(R.id.punch_card_image);
            holder.cardTitle = (TextView) convertView.findViewById(R.id.punch_card_title);
            holder.cardNum = (TextView) convertView.findViewById(R.id.punch_card_num);
            holder.cardTxt = (TextView) convertView.findViewById(R.id.punch_card_txt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the entry at this position, so the cast always matches the list's
        // element type.
        final VipCentreAllData.ListBean.ModuleListBeanX module = (VipCentreAllData.ListBean.ModuleListBeanX) getItem(position);
        // The rounded-corner setting is reapplied on every bind, together with the cover URL
        // loaded through App.imageLoader.
        holder.cardImage.setRoundCorner(true, 8);
        holder.cardImage.setImageUrl(module.getCover(), App.imageLoader);
        holder.cardTitle.setText(module.getTitle());
        // The join count is string-concatenated with a fixed suffix, so a null value is shown as
        // the text null.
        holder.cardNum.setText(module.getJoinNum() + "人参与打卡");

        // TextUtils.equals accepts null, so a missing flag falls into the else branch. Only the
        // exact string "1" counts as checked in.
        if (TextUtils.equals("1", module.getIsToDaySign())) {
            //已打卡
            holder.cardTxt.setText("已打卡");
            holder.cardTxt.setTextColor(context.getResources().getColor(R.color.white));
            holder.cardTxt.setBackground(context.getResources().getDrawable(R.drawable.shape_activity_vip_centre_is_card));
            // Clearing the listener matters because a recycled row may still carry the
            // go-to-check-in handler bound for another module.
            holder.cardTxt.setOnClickListener(null);

        } else {
            //去打卡
            holder.cardTxt.setText("去打卡");
            holder.cardTxt.setTextColor(context.getResources().getColor(R.color.gd8a67e));
            holder.cardTxt.setBackground(context.getResources().getDrawable(R.drawable.shape_activity_vip_centre_go_card));
            holder.cardTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A module with an empty mini program page makes the tap do nothing.
                    if (!TextUtils.isEmpty(module.getMiniPage())) {
                        // A null wxApi shows the network error toast. An installed-check failure
                        // shows the install-WeChat toast. Each toast is also reported through
                        // VdsAgent.showToast.
                        if (BaseActivity.wxApi != null) {
                            if (BaseActivity.wxApi.isWXAppInstalled()) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = ConfigConstants.miniProgramId; // 小程序原始id
                                req.path = module.getMiniPage();   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版 0.正式版 1.开发版 2.体验版
                                BaseActivity.wxApi.sendReq(req);
                            } else {
                                CustomToast toast = CustomToast.createToast(context, "您的设备未安装微信，\n建议安装微信后操作", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's cover, title, count and action views.
     */
    class ViewHolder {
        private CircleNetworkImage cardImage;
        private TextView cardTitle;
        private TextView cardNum;
        private TextView cardTxt;
    }
}

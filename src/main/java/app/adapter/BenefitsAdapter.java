/*
 * Shows benefit modules as icon-and-title rows and opens the detail screen for the tapped one. The
 * constructor copies the given list. onCreateViewHolder inflates a row and records the parent's
 * context. onBindViewHolder then uses that context to load the icon and to start
 * VipCentreDetailsActivity with the module title as the "title" extra. Six fixed titles map to
 * bundled images, and any other title loads the bean's own icon.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.VipCentreDetailsActivity;
import com.prisavan.bean.VipBenefitsBean;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class BenefitsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the adapter's own copy of the modules, so later changes to the list passed to the
     * constructor are not seen here.
     */
    private List<VipBenefitsBean.ModuleListBean> benefits = new ArrayList<>();

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a BenefitsViewHolder.
        bindBenefitsViewHolder((BenefitsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createBenefitsViewHolder(parent, i);
    }

    public BenefitsAdapter(List<VipBenefitsBean.ModuleListBean> list) {
        benefits.clear();
        // The caller's list is copied rather than kept, and a null list makes addAll throw.
        benefits.addAll(list);
        notifyDataSetChanged();
    }

    public BenefitsViewHolder createBenefitsViewHolder(ViewGroup parent, int i) {
        // The context is captured here and reused by every bind, so binding relies on RecyclerView
        // creating a holder before it binds one.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_benefits_list, parent, false);
        return new BenefitsViewHolder(view);
    }

    @SuppressLint("CheckResult")
    public void bindBenefitsViewHolder(BenefitsViewHolder holder, int position) {
        VipBenefitsBean.ModuleListBean bean = benefits.get(position);
        // A switch on a String calls its hashCode, so a bean with a null title throws here. A
        // title matching none of the six cases falls to the default and loads getIcon() instead of
        // a bundled image.
        switch (bean.getTitle()) {
            case "章节课":
                ImageLoader2.with(context).load(R.mipmap.chapter_lesson_member_benefits).into(holder.iconView);
                break;
            case "升级题库":
                ImageLoader2.with(context).load(R.mipmap.upgrade_quesbank_member_benefits).into(holder.iconView);
                break;
            case "考前押题":
                ImageLoader2.with(context).load(R.mipmap.pre_test_member_benefits).into(holder.iconView);
                break;
            case "高频题库":
                ImageLoader2.with(context).load(R.mipmap.high_frequency_quesbank_member_benefits).into(holder.iconView);
                break;
            case "打卡圈":
                ImageLoader2.with(context).load(R.mipmap.clock_in_member_benefits).into(holder.iconView);
                break;
            case "更多":
                ImageLoader2.with(context).load(R.mipmap.more_member_benefits).into(holder.iconView);
                break;
            default:
                ImageLoader2.with(context).load(bean.getIcon()).into(holder.iconView);
                break;
        }

        holder.nameView.setText(bean.getTitle());

        // A new listener replaces the previous one on every bind, so a recycled row opens the item
        // it currently shows rather than the one it showed before.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                context.startActivity(new Intent(context, VipCentreDetailsActivity.class).putExtra("title", bean.getTitle()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    public class BenefitsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private ImageView iconView;
        private TextView nameView;

        public BenefitsViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.benefits_content_ll);
            iconView = itemView.findViewById(R.id.benefits_icon);
            nameView = itemView.findViewById(R.id.benefits_name);
        }
    }
}

/*
 * Drives an endlessly scrolling banner of VIP modules. getItemCount reports Integer.MAX_VALUE, and
 * each bind maps the adapter position back onto the module list with a modulo. For each module, a
 * substring of its title picks one of seven image groups along with one or two description lines.
 * A title with no match hides the image and shows moreView instead. iconForTitle and
 * bindDescriptions test the substrings in the same order, so the image and text for a title come
 * from the same group.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.VipCentreAllData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class VipBannerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference and never copied, so changes the caller makes to this list show up on the
     * next bind.
     */
    private List<VipCentreAllData.ModuleListBean> moduleList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerViewHolder((VipBannerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    public VipBannerAdapter(Context applicationContext, List<VipCentreAllData.ModuleListBean> data) {
        context = applicationContext;
        this.moduleList = data;
    }

    public VipBannerViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bktk_vip_banner, parent, false);
        return new VipBannerViewHolder(view);
    }

    public void bindBannerViewHolder(VipBannerViewHolder holder, int position) {
        // An empty list leaves the holder unbound instead of reaching the modulo below, which
        // would throw ArithmeticException on a zero size.
        if (moduleList.size() > 0) {
            //获取真实的position
            final VipCentreAllData.ModuleListBean model = moduleList.get(position % moduleList.size());
            if (model != null) {
                // A result of -1 means the title matched none of the groups.
                if (iconForTitle(model.getTitle()) == -1) {
                    // INVISIBLE keeps the image's space in the layout while moreView is shown. The
                    // else branch restores the image when a recycled holder later binds a matching
                    // module.
                    holder.contentImage.setVisibility(View.INVISIBLE);
                    holder.moreView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.moreView, View.VISIBLE);
                } else {
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.moreView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.moreView, View.GONE);
                    holder.contentImage.setBackground(context.getResources().getDrawable(iconForTitle(model.getTitle())));
                }

                // The number is the module index plus one. With four modules, adapter position 9
                // gives 9 % 4 + 1 = 2, so the title starts "2.". Titles in the first group get a
                // fixed text after the number in place of their own.
                String title = (position % moduleList.size() + 1) + "." + model.getTitle();
                if (title.contains("章节课") || title.contains("教材精讲")) {
                    title = (position % moduleList.size() + 1) + ".教材精讲";
                }
                holder.titleView.setText(title);

                bindDescriptions(holder, model.getTitle());
            }
        }
    }

    private int iconForTitle(String title) {
        // Groups are tested top to bottom and the first substring found wins. A title containing
        // both "升级" and "高频" gets the earlier branch's image. The last two branches both leave -1.
        int imageRes = -1;
        if (title.contains("章节课") || title.contains("教材精讲")) {
            imageRes = R.mipmap.bktk_vip_teaching_material_detail;
        } else if (title.contains("升级")) {
            imageRes = R.mipmap.bktk_vip_upgrade_question_detail;
        } else if (title.contains("高频")) {
            imageRes = R.mipmap.bktk_vip_high_frequency_test_detail;
        } else if (title.contains("考前")) {
            imageRes = R.mipmap.bktk_vip_test_yati_detail;
        } else if (title.contains("打卡")) {
            imageRes = R.mipmap.bktk_vip_punch_card_detail;
        } else if (title.contains("七天")) {
            imageRes = R.mipmap.bktk_vip_seven_day_detail;
        } else if (title.contains("真题")) {
            imageRes = R.mipmap.bktk_vip_past_eaxm_detail;
        } else if (title.contains("更多")) {
            imageRes = -1;
        } else {
            imageRes = -1;
        }
        return imageRes;
    }

    private void bindDescriptions(VipBannerViewHolder holder, String title) {
        String describe;
        String describeSecond = "";
        // Only the seven matching groups set a second line. Otherwise describeSecond stays empty
        // and the second view is hidden below.
        if (title.contains("章节课") || title.contains("教材精讲")) {
            describe = "名师讲解，分析重点和解题思路；";
            describeSecond = "囊括99%的考点，提供全面的教材精讲；";
        } else if (title.contains("升级")) {
            describe = "名师团队精心挑选，题库符合当下考情；";
            describeSecond = "文字视频双重解析；";
        } else if (title.contains("高频")) {
            describe = "大数据归纳总结易错、常考试题；";
            describeSecond = "避开考试陷阱，轻松获取高分；";
        } else if (title.contains("考前")) {
            describe = "名师团队多年实战经验；";
            describeSecond = "精挑细选百道好题；";
        } else if (title.contains("打卡")) {
            describe = "每天优选数题；";
            describeSecond = "循环渐进夯实基本功；";
        } else if (title.contains("七天")) {
            describe = "考前7天“终极一课”；";
            describeSecond = "深入解读考试重点，扫除盲点；";
        } else if (title.contains("真题")) {
            describe = "文字视频双重解析；";
            describeSecond = "超细解析让你深入了解；";
        } else if (title.contains("更多")) {
            describe = "更多权益 敬请期待；";
        } else {
            describe = "更多权益 敬请期待；";
        }

        holder.describeView.setText(describe);
        if (!describeSecond.isEmpty()) {
            holder.describeSecondView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.describeSecondView, View.VISIBLE);
            holder.describeSecondView.setText(describeSecond);
        } else {
            holder.describeSecondView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.describeSecondView, View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is Integer.MAX_VALUE regardless of list size, which is why binding wraps
        // positions with a modulo. An empty list still reports this count and binds nothing.
        return Integer.MAX_VALUE;
    }

    class VipBannerViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView describeView;
        private TextView describeSecondView;
        private TextView moreView;
        private ImageView contentImage;

        public VipBannerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            describeView = itemView.findViewById(R.id.item_describe);
            describeSecondView = itemView.findViewById(R.id.item_describe_second);
            moreView = itemView.findViewById(R.id.id_tv_more);
            contentImage = itemView.findViewById(R.id.id_image_content);
        }
    }
}

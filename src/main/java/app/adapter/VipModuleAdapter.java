/*
 * Lists VIP modules in an AdapterView as an icon and a title per row. getView reuses rows through
 * a holder stored as the view's tag. Titles containing "章节课" are shown as a fixed label, and each
 * row gets a background icon that iconForTitle picks from substrings of the raw title.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.VipCentreAllData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class VipModuleAdapter extends BaseAdapter {

    private Context context;
    private List<VipCentreAllData.ModuleListBean> moduleList;

    public VipModuleAdapter(Context context, List<VipCentreAllData.ModuleListBean> data) {
        this.context = context;
        this.moduleList = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. getItem, by contrast, dereferences the list directly.
        return moduleList == null ? 0 : moduleList.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipModuleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VipModuleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bktk_vip, parent, false);
            viewHolder.iconView = convertView.findViewById(R.id.bktkvipitemimage);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.bktkvipitemtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VipModuleViewHolder) convertView.getTag();
        }

        VipCentreAllData.ModuleListBean model = (VipCentreAllData.ModuleListBean) getItem(position);
        // Only "章节课" triggers the relabel. A title that already contains "教材精讲" is shown
        // unchanged, though both kinds get the same icon.
        if (model.getTitle().contains("章节课")) {
            viewHolder.titleView.setText("教材精讲");
        } else {
            viewHolder.titleView.setText(model.getTitle());
        }
        // The raw title, not the displayed one, picks the icon.
        viewHolder.iconView.setBackgroundResource(iconForTitle(model.getTitle()));
        return convertView;
    }

    private int iconForTitle(String title) {
        // Starts at the more icon, so a title matching no substring falls back to it, as does one
        // containing "更多". Branches are tested in order and the first match wins, so a title
        // containing both "高频" and "真题" gets the frequency-test icon.
        int imageRes = R.mipmap.bktk_vip_item_more;
        if (title.contains("章节课") || title.contains("教材精讲")) {
            imageRes = R.mipmap.bktk_vip_item_teaching_material;
        } else if (title.contains("升级")) {
            imageRes = R.mipmap.bktk_vip_item_upgrade_question;
        } else if (title.contains("高频")) {
            imageRes = R.mipmap.bktk_vip_item_frequency_test;
        } else if (title.contains("考前")) {
            imageRes = R.mipmap.bktk_vip_item_test_yati;
        } else if (title.contains("打卡")) {
            imageRes = R.mipmap.bktk_vip_item_punch_card;
        } else if (title.contains("七天")) {
            imageRes = R.mipmap.bktk_vip_item_seven_day;
        } else if (title.contains("真题")) {
            imageRes = R.mipmap.bktk_vip_item_past_eaxm;
        } else if (title.contains("更多")) {
            imageRes = R.mipmap.bktk_vip_item_more;
        }
        return imageRes;
    }

    class VipModuleViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }
}

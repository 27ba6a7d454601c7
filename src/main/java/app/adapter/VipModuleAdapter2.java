/*
 * Lists member-centre modules with icon, title and description, taking
 * VipCentreAllData.ModuleListBean items. setModules keeps at most the first four items, while
 * resetModules shows the whole list. Both keep the list by reference and refresh. Rows reuse views
 * through ItemHolder, and every bind writes all three fields, so a recycled row never shows
 * another module's text.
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

import imageloader.ImageLoader2;

/**
 * 会员中心模块列表适配器
 */
public class VipModuleAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<VipCentreAllData.ModuleListBean> moduleList;
    
    public VipModuleAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows only the first four modules (all of a shorter list); the result is a view backed by
     * the given list.
     */
    public void setModules(List<VipCentreAllData.ModuleListBean> list) {
        // A null list throws NullPointerException at size(). Ten modules give a view of items 0 to
        // 3; two modules give both.
        moduleList = list;
        moduleList= moduleList.subList(0,Math.min(4, moduleList.size()));
        notifyDataSetChanged();
    }
    public void resetModules(List<VipCentreAllData.ModuleListBean> list) {
        // Unlike setModules, the list is not trimmed, so every module is shown; null is allowed
        // and yields zero rows.
        moduleList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        ItemHolder holder;
        // Subviews are looked up once per new row; recycled rows read the ItemHolder back from the
        // tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.adapter_vip_centre, null);
            holder.describeView = convertView.findViewById(R.id.id_content);
            holder.iconView = (ImageView) convertView.findViewById(R.id.course_image_niv);
            holder.titleView = (TextView) convertView.findViewById(R.id.id_title);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Icon, title and description are each set when non-empty, otherwise cleared.
        if (moduleList.get(position).getIcon() != null && !moduleList.get(position).getIcon().isEmpty()) {
            loadIcon(holder.iconView, moduleList.get(position).getIcon());
        } else {
            loadIcon(holder.iconView, null);
        }
        if (moduleList.get(position).getTitle() != null && !moduleList.get(position).getTitle().isEmpty()) {
            holder.titleView.setText(moduleList.get(position).getTitle());
        } else {
            holder.titleView.setText("");
        }
        if (moduleList.get(position).getDescribe() != null && !moduleList.get(position).getDescribe().isEmpty()) {
            holder.describeView.setText(moduleList.get(position).getDescribe());
        } else {
            holder.describeView.setText("");
        }
        return convertView;
    }

    class ItemHolder {
        TextView describeView;
        ImageView iconView;
        TextView titleView;
    }
    /**
     * Loads the URL into the view through ImageLoader2 with default_error as the error image;
     * getView passes null when a module has no icon.
     */
    private void loadIcon(ImageView icon, String url) {
        if (url != null && url.length() > 0) {
            ImageLoader2.with(context).load(url).error(R.mipmap.default_error).into(icon);
        } else {
            ImageLoader2.with(context).load(url).error(R.mipmap.default_error).into(icon);
        }
    }
}

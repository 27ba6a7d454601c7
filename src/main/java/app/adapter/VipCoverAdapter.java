/*
 * Shows the cover image of each member-centre module, taking the ModuleListBeanX items passed to
 * setModules. Rows reuse views through CoverHolder, and a cover is loaded only when its URL is
 * non-empty, through the shared App.imageLoader.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prisavan.App;
import com.prisavan.bean.VipCentreAllData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 会员中心封面列表适配器
 */
public class VipCoverAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<VipCentreAllData.ListBean.ModuleListBeanX> moduleList;

    public VipCoverAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list by reference and refreshes; null is allowed and yields zero rows through
     * getCount.
     */
    public void setModules(List<VipCentreAllData.ListBean.ModuleListBeanX> list) {
        moduleList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        CoverHolder holder;
        // The image view is looked up once per new row; reused rows read the holder back from the
        // tag.
        if (convertView == null) {
            holder = new CoverHolder();
            convertView = inflater.inflate(R.layout.adapter_fragment_vip_centre, null);
            holder.coverView = (CircleNetworkImage) convertView.findViewById(R.id.course_image_niv);
            convertView.setTag(holder);
        } else {
            holder = (CoverHolder) convertView.getTag();
        }

        if (moduleList.get(position).getCover() != null && !moduleList.get(position).getCover().isEmpty()) {
            loadCover(holder.coverView, moduleList.get(position).getCover());
        }

        return convertView;
    }

    class CoverHolder {
        CircleNetworkImage coverView;
    }

    private void loadCover(CircleNetworkImage cover, String url) {
        if (url != null && url.length() > 0) {
            // Hands the URL and the shared App.imageLoader to CircleNetworkImage; an empty or null
            // URL sets the default module image instead.
            cover.setImageUrl(url, App.imageLoader);
        } else {
            cover.setDefaultImageResId(R.mipmap.image_default_item_video_module);
        }
    }
}

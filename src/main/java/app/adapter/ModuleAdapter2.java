/*
 * Fills a grid or list of icon-and-title cells from one of two question-bank lists, chosen by the
 * type given to the constructor. Type 1 uses moduleList and any other value uses authList.
 * getCount, getItem and getView all apply the same switch. Each setter replaces its list and
 * redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class ModuleAdapter2 extends BaseAdapter {

    /**
     * Fixed at construction; 1 selects moduleList, any other value selects authList.
     */
    private int type = 0;

    private LayoutInflater inflater;

    /**
     * Until its setter runs, each list is null and getCount reports 0 for that type.
     */
    private List<FragmentQuestionBankData.ModuleListBean> moduleList;
    private List<FragmentQuestionBankData.AuthArrayBean> authList;

    public ModuleAdapter2(Context mContext, int type) {
        super();
        inflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    public void setModuleList(List<FragmentQuestionBankData.ModuleListBean> list) {
        this.moduleList = list;
        notifyDataSetChanged();
    }

    public void setAuthList(List<FragmentQuestionBankData.AuthArrayBean> list) {
        this.authList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes only from the list the type selects; setting the other list changes
        // nothing shown.
        if (type == 1) {
            return moduleList != null ? moduleList.size() : 0;
        } else {
            return authList != null ? authList.size() : 0;
        }
    }

    @Override
    public Object getItem(int index) {
        if (type == 1) {
            return moduleList.get(index);
        }
        return authList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View v, ViewGroup prt) {
        ModuleViewHolder holder;
        //判断是否为刚进来
        if (v == null) {
            // The new holder is tagged onto the view so later calls with a recycled view skip the
            // lookups.
            holder = new ModuleViewHolder();
            v = inflater.inflate(R.layout.adapter_fragment_question_bank,
                    null);
            holder.icon = (CircleNetworkImage) v.findViewById(R.id.course_image_niv);
            holder.title = (TextView) v.findViewById(R.id.id_title);
            v.setTag(holder);
        } else {
            holder = (ModuleViewHolder) v.getTag();
        }

        // The same type switch as getCount, so index stays within the list that was counted.
        if (type == 1) {
            holder.title.setText(moduleList.get(index).getTitle());
            loadIcon(holder.icon, moduleList.get(index).getIcon());
        } else {
            holder.title.setText(authList.get(index).getTitle());
            loadIcon(holder.icon, authList.get(index).getIcon());
        }
        return v;
    }

    class ModuleViewHolder {
        CircleNetworkImage icon;
        TextView title;
    }

    private void loadIcon(CircleNetworkImage iv, String icon) {
        // Null and empty icons both reach setImageUrl as an empty string, so the image view is
        // always given a non-null URL.
        if (icon != null && icon.length() > 0) {
            iv.setImageUrl(icon, App.imageLoader);
        } else {
            iv.setImageUrl("", App.imageLoader);
        }
    }

}

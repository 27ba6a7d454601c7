/*
 * Shows daily practice entries from a list given to the constructor. Each row prints the entry's
 * date with every hyphen removed, immediately followed by its course title, and then how many
 * people have done it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.DailyPracticeBean;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class DailyPracticeAdapter extends BaseAdapter {
    /**
     * Set only in the constructor and never replaced. A null list yields zero rows.
     */
    private List<DailyPracticeBean> items;
    private Context context;

    public DailyPracticeAdapter(List<DailyPracticeBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items ==null?0: items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DailyPracticeViewHolder holder;
        if(view==null){
            holder=new DailyPracticeViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_daily_practice,null);
          holder.title= (TextView) view.findViewById(R.id.texttitle);
          holder.count= (TextView) view.findViewById(R.id.textmuch);

            view.setTag(holder);
        }else {
            holder= (DailyPracticeViewHolder) view.getTag();
        }
        // getItem returns the list element, so the cast recovers the bean.
        DailyPracticeBean bean= (DailyPracticeBean) getItem(i);
     // Removing every "-" turns a dashed date into digits only. The course title follows with no
     // separator.
     holder.title.setText(bean.getDate().replace("-","")+bean.getCourseTitle());
     // The study count is followed by the "people have done it" suffix.
     holder.count.setText(bean.getStudyNum()+"人做过");
        return view;
    }

    class DailyPracticeViewHolder {
        private TextView title;
        private TextView count;
    }
}

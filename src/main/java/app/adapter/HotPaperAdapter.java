/*
 * Shows popular papers as list rows with a title and, when positive, a count of people who have
 * done the paper. Data arrives through setPapers, which refreshes the list; until then the list
 * shows no rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.HotPaper;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 热门试卷
 */
public class HotPaperAdapter extends BaseAdapter {

    private List<HotPaper> papers;

    public void setPapers(List<HotPaper> papers) {
        this.papers = papers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setPapers is called.
        return papers != null ? papers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotPaperHolder holder;
        if(convertView == null) {
            holder = new HotPaperHolder();
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder from the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_examin_item, null, false);
            holder.titleView = convertView.findViewById(R.id.hot_papers_title_tv);
            holder.doneCountView = convertView.findViewById(R.id.hot_papers_doit_tv);
            convertView.setTag(holder);
        } else {
            holder = (HotPaperHolder) convertView.getTag();
        }

        holder.titleView.setText(papers.get(position).getTitle());
        // Zero or negative counts hide the label; e.g. 25 shows "25人做过". Each VdsAgent call
        // mirrors the visibility change to the analytics SDK.
        if(papers.get(position).getStudyPeople() <= 0) {
            holder.doneCountView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.doneCountView, View.GONE);
        } else {
            holder.doneCountView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.doneCountView, View.VISIBLE);
            holder.doneCountView.setText(String.format("%s人做过", papers.get(position).getStudyPeople()));
        }

        return convertView;
    }

    class HotPaperHolder {
        private TextView titleView;
        private TextView doneCountView;
    }
}

/*
 * Shows hot headline articles in a RecyclerView, each row with its title and read count, and opens
 * ExaminationEncyclopediaContentHomeActivity when a row is tapped. setData swaps in the list
 * together with two column values that every launch intent carries, then refreshes all rows. The
 * click handler reads the article from the current list at tap time.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.ExaminationEncyclopediaContentHomeActivity;
import com.prisavan.bean.HotHeadLinesData;
import com.prisavan.utils.SafeClickListener;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 热门头条适配器
 */
public class HotHeadlinesAdapter extends RecyclerView.Adapter<HotHeadlinesAdapter.HotHeadlineViewHolder> {

    private List<HotHeadLinesData.HotHeadList> items;
    private Context context;
    private String columnId;
    private String columnTitle;


    public HotHeadlinesAdapter(Context context) {
        this.context = context;
    }


    /**
     * colTitle is the second column id (columnid2); both go into the launch intent.
     */
    public void setData(List<HotHeadLinesData.HotHeadList> items,String colId,String colTitle){
        // The list is stored as given, not copied, so later edits by the caller show up only after
        // another refresh.
        this.items = items;
        this.columnId = colId;
        this.columnTitle = colTitle;
        notifyDataSetChanged();
    }

    /**
     * Looks up the title, read count and clickable container once per inflated row.
     */
    public class HotHeadlineViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView readView;
        private RelativeLayout layout;

        public HotHeadlineViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_title);
            readView = (TextView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_read);
            layout = itemView.findViewById(R.id.id_hothead_ly);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before setData is called, so the first layout pass binds nothing.
        return items==null? 0 :items.size();
    }

    @Override
    public HotHeadlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotHeadlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_encyclopedias_lines,parent,false));
    }


    @Override
    public void onBindViewHolder(HotHeadlineViewHolder holder, int position) {
        // The position is captured in a final local so the anonymous listener can use it; it
        // indexes items when the tap happens, not when the row was bound.
        final int index = position;
        HotHeadLinesData.HotHeadList data = items.get(position);

        holder.titleView.setText(data.getTitle());
        // The visit number is followed by a fixed read-count suffix, e.g. 120 becomes "120阅读".
        holder.readView.setText(data.getVisitnum()+"阅读");
        holder.layout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The constructor's context starts the activity without a new-task flag, so an
                // Activity context is expected; each article field travels as a separate extra.
                Intent intent = new Intent(context, ExaminationEncyclopediaContentHomeActivity.class);
                intent.putExtra("mHomeTitle",items.get(index).getTypelevel3name());
                intent.putExtra("mInfoTitle",items.get(index).getTitle());
                intent.putExtra("mVisitNum",items.get(index).getVisitnum());
                intent.putExtra("mInsertDate",items.get(index).getInsertdate());
                intent.putExtra("mHeadImg",items.get(index).getHeadimg());
                intent.putExtra("mArticleContent",items.get(index).getArticlecontent());
                intent.putExtra("mid",items.get(index).getTypelevel3id());
                intent.putExtra("mTypeLevelUrlName",items.get(index).getTypelevel3urlname());
                intent.putExtra("mArticleId",items.get(index).getId());
                intent.putExtra("mColumnId1",columnId);
                intent.putExtra("mColumnId2",columnTitle);
                intent.putExtra("username",items.get(index).getUsername());
                context.startActivity(intent);
            }
        });

    }
}

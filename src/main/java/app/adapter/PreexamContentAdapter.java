/*
 * Binds a list of PreexamQuestionsListContentData items to rows inflated from
 * adapter_question_preexam_content, and the mode passed to the constructor picks which fields each
 * row fills. Row views are recycled through a holder kept in the view's tag, so each view's child
 * lookups run only once. Mode 1 sets title, progress and study count. Modes 2 and 3 hide the
 * progress bar and set title and count, and mode 3 also hides the lock icon and shows the go icon.
 * Any other mode leaves the row as it was inflated or recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.bean.PreexamQuestionsListContentData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class PreexamContentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once by the constructor; getView branches on the values 1, 2 and 3.
     */
    private int mode = 0;
    private List<PreexamQuestionsListContentData> items;

    public PreexamContentAdapter(int mode, List<PreexamQuestionsListContentData> items, Context context) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id stops matching its item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PreexamContentViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PreexamContentViewHolder();
            // Inflated with a null parent, so the layout's root layout params are not resolved
            // against the list.
            view = inflater.inflate(R.layout.adapter_question_preexam_content, null);
            holder.title = (TextView) view.findViewById(R.id.id_tv_title);
            holder.progress = (ProgressBar) view.findViewById(R.id.id_progress);
            holder.number = (TextView) view.findViewById(R.id.id_tv_number);
            holder.lockIcon = (ImageView) view.findViewById(R.id.id_img_lock);
            holder.goIcon = (ImageView) view.findViewById(R.id.id_img_go);
            // The else branch casts the tag back, which relies on every recycled view having been
            // created on this path.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PreexamContentViewHolder) view.getTag();
        }

        if (mode == 1) {

            // Reads the item once and uses it for all three fields.
            PreexamQuestionsListContentData data = items.get(position);
            holder.title.setText(data.getTitle());
            holder.progress.setProgress(data.getPro());
            holder.number.setText(data.getStudyPeople());

        } else if (mode == 2) {

            holder.progress.setVisibility(View.GONE);
            // Mirrors the visibility change to the VdsAgent hook, next to the real setVisibility
            // call.
            VdsAgent.onSetViewVisibility(holder.progress, View.GONE);
            holder.title.setText(items.get(position).getTitle());
            holder.number.setText(items.get(position).getStudyPeople());
        } else if (mode == 3){
            holder.progress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.progress, View.GONE);
            holder.title.setText(items.get(position).getTitle());
            holder.number.setText(items.get(position).getStudyPeople());
            holder.lockIcon.setVisibility(View.GONE);
            // Mode 3 is the only mode that switches the trailing icon from lock to go.
            holder.goIcon.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class PreexamContentViewHolder {
        TextView title;
        ProgressBar progress;
        TextView number;
        ImageView lockIcon;
        ImageView goIcon;
    }
}

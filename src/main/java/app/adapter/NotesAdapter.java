/*
 * Lists note topics in a ListView, each with a title and a count. setNotes keeps the caller's list
 * itself and refreshes the view. getView recycles rows through NotesViewHolder to fill the two
 * text views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.MyNotesData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class NotesAdapter extends BaseAdapter {

    /**
     * Stays null until setNotes is called; getCount reports 0 in that case, so no row is
     * requested.
     */
    private List<MyNotesData.NotesListBean> notes;
    private Context context;
    private LayoutInflater inflater;

    public NotesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNotes(List<MyNotesData.NotesListBean> notes) {
        // The list is kept by reference, not copied, so changes the caller makes to it show up
        // after the next refresh.
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == notes ? 0 : notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotesViewHolder holder;
        if (null == convertView) {
            holder = new NotesViewHolder();
            convertView = inflater.inflate(R.layout.adapter_my_notes, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.topic_title_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.finsh_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (NotesViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(notes.get(position).getTitle());
        // The number is followed by the Chinese measure word used when counting questions.
        holder.numTv.setText(notes.get(position).getNum() + "道");
        return convertView;
    }


    class NotesViewHolder {
        TextView titleTv;
        TextView numTv;
    }
}

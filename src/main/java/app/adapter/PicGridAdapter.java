/*
 * Supplies one unstyled TextView per star tag, labelled with the tag's title; a null list gives an
 * empty grid.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.TiWenStar;

import java.util.List;

/**
 * Grid of the star-rating tags shown under a rated question (QuestionDetailsAdapter).
 */
public class PicGridAdapter extends BaseAdapter {
    private Context context;
    private List<TiWenStar> stars;

    public PicGridAdapter(Context context, List<TiWenStar> stars) {
        this.context = context;
        this.stars = stars;
    }

    @Override
    public int getCount() {
        return stars == null ? 0 : stars.size();
    }

    @Override
    public Object getItem(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting a recycled view back to TextView holds because getView here only ever returns
        // TextViews.
        TextView tag = convertView == null ? new TextView(context) : (TextView) convertView;
        tag.setText(stars.get(position).getTitle());
        return tag;
    }
}

/*
 * Fills a list of exam categories, each row showing the category title and a nested three-column
 * grid of exam tiles. Each getView creates a new ExamGridAdapter for the row's category, and the
 * Context given to the constructor is cast to ExamGridAdapter.ExamGridListener to receive tile
 * clicks, so it must implement that interface. The category list must be non-null because getCount
 * reads its size directly.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.ExamByCategory;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表大类别的adapter
 */
public class LargeClassAdapter extends BaseAdapter {

    private List<ExamByCategory> categories = new ArrayList<>();
    private Context context;

    public LargeClassAdapter(Context context, List<ExamByCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LargeClassHolder holder;
        if (convertView == null) {
            holder = new LargeClassHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_large_class_item_two, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (LargeClassHolder) convertView.getTag();
        }
        // Child views are looked up on every bind, recycled rows included, which refreshes the
        // holder's references each time.
        holder.examList = convertView.findViewById(R.id.category_rv);
        holder.titleView = convertView.findViewById(R.id.category_tv);

        holder.titleView.setText(categories.get(position).getTitle());

        // Three spans; a category with seven exams fills three grid rows, the last holding one
        // tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        holder.examList.setLayoutManager(gridLayoutManager);
        ExamByCategory category = new ExamByCategory();
        category = categories.get(position);
        ExamGridAdapter adapter = new ExamGridAdapter(category, context);
        holder.examList.setAdapter(adapter);
        // Throws ClassCastException unless the Context implements ExamGridListener.
        adapter.setListener((ExamGridAdapter.ExamGridListener)context);


        return convertView;
    }

    class LargeClassHolder {
        private TextView titleView;
        private RecyclerView examList;
    }
}

/*
 * Fills a list of top-level exam categories, one row per ExamByCategory, showing the category's
 * network icon and title above a nested two-column grid of that category's exams. getView reuses a
 * row view through a holder kept in its tag, then builds a fresh ExamListAdapter for the nested
 * grid on every bind. The hosting Context must implement ExamListAdapter.ExamItemListener, because
 * it is cast to that type and becomes the nested adapter's click listener.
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

import com.prisavan.App;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.SelectNetWorkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类adapter
 */
public class CategoryAdapter extends BaseAdapter {

    private int[] iconResIds;
    /**
     * The constructor replaces this default with the caller's list, which must be non-null because
     * getCount reads its size directly.
     */
    private List<ExamByCategory> categories = new ArrayList<>();
    private Context context;

    public CategoryAdapter(Context context, List<ExamByCategory> categories) {
        iconResIds = new int[]{R.mipmap.finance, R.mipmap.accountants, R.mipmap.engineering, R.mipmap.education};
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
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent twice.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_large_class_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.iconView = convertView.findViewById(R.id.category_iv);
        holder.examList = convertView.findViewById(R.id.category_rv);
        holder.titleView = convertView.findViewById(R.id.category_tv);


        String imgUrl=categories.get(position).getIcon();
        holder.iconView.setImageUrl(imgUrl,App.imageLoader);
        holder.titleView.setText(categories.get(position).getTitle());

        // Each bind installs a new layout manager and adapter, so a recycled row never keeps the
        // previous category's exams. Two spans place exams in pairs, e.g. five exams fill three
        // grid rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        holder.examList.setLayoutManager(gridLayoutManager);
        ExamByCategory category = new ExamByCategory();
        category = categories.get(position);
        ExamListAdapter adapter = new ExamListAdapter(category, context);
        // Throws ClassCastException unless the Context passed to the constructor implements
        // ExamItemListener.
        adapter.setListener((ExamListAdapter.ExamItemListener) context);
        holder.examList.setAdapter(adapter);


        return convertView;
    }

    class CategoryHolder {
        private TextView titleView;
        private SelectNetWorkImage iconView;
        private RecyclerView examList;
    }
}

/*
 * Shows home-page course choices as a RecyclerView list and marks a row as selected when its
 * course id appears in a second, separately held list. Rows carry their adapter position as a view
 * tag, so the CourseClickListener, which receives only the clicked View, reads that tag to know
 * which course was tapped or long-pressed. setListener must be called before any row is clicked,
 * since the click handlers call the listener without checking for null.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.HomeSelectCourse;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 首页课程筛选列表 adapter
 */
public class CourseSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeSelectCourse.CourseListBean> courses;

    /**
     * Rows are matched against this list by course id, not by object identity.
     */
    private List<HomeSelectCourse.CourseListBean> selectedCourses;

    public CourseClickListener listener;

    public CourseSelectAdapter(List<HomeSelectCourse.CourseListBean> courses,
                               List<HomeSelectCourse.CourseListBean> selectedCourses) {
        this.courses = courses;
        this.selectedCourses = selectedCourses;
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((CourseHolder) holder, position);
    }

    public CourseHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_list_examin_item, parent, false);
        final CourseHolder holder = new CourseHolder(view);

        // Click and long-click handlers are attached once per holder rather than per bind, so they
        // stay valid when the holder is rebound to another position; the position comes from the
        // tag set in bindHolder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO analytics SDK before passing it on.
                VdsAgent.onClick(this, view);
                listener.onItemClick(view);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(view);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
        return holder;
    }

    public void bindHolder(CourseHolder holder, int position) {
        holder.nameView.setText(courses.get(position).getTitle());
        String id = courses.get(position).getId();
        boolean flag = false;
        // Linear scan of the selected list on every bind; each row's id must be non-null because
        // equals is called on it. For example a row with id "7" is selected when any selected
        // course also has id "7".
        for (HomeSelectCourse.CourseListBean course : selectedCourses) {
            if (id.equals(course.getId())) {
                flag = true;
                break;
            }
        }
        if (flag) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        // The tag holds the Integer position that listeners read back from the clicked view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public class CourseHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public CourseHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.examin_tv);
        }
    }

    public interface CourseClickListener {
        public void onItemClick(View view);
        public void onItemLongClick(View view);
    }
}

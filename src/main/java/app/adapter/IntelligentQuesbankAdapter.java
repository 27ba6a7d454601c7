/*
 * Pages course icons in two levels. The outer adapter makes one page for up to 8 courses and two
 * pages otherwise, and each page holds a 4-column grid backed by its own CourseIconAdapter.
 * setCourses copies the data and increments a version counter, which bindHolder uses to decide
 * whether a page's inner adapter must be rebuilt. Icon clicks go to the listener from setListener
 * or to the host context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MyCourseNewModel;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能题库首页课程icon
 */
public class IntelligentQuesbankAdapter extends RecyclerView.Adapter<IntelligentQuesbankAdapter.QuesbankPageHolder> {

    private List<MyCourseNewModel> courses = new ArrayList<>();
    private Context context;
    private String source;
    /**
     * The inner adapter built most recently. bindHolder sets its listener at the end of each bind.
     */
    private CourseIconAdapter courseAdapter;
    private CourseIconAdapter.OnCourseClickListener listener;
    /**
     * Starts at 0 and is incremented by each setCourses call. It is compared with each holder's
     * boundVersion.
     */
    private int dataVersion;

    @Override
    public QuesbankPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(QuesbankPageHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Copies the caller's list, so later changes to it are not seen until the next call.
     */
    public void setCourses(List<MyCourseNewModel> courses,String source) {
        this.courses.clear();
        this.courses.addAll(courses);
        this.source=source;
        dataVersion++;
        notifyDataSetChanged();
    }

    public void setListener(CourseIconAdapter.OnCourseClickListener listener) {
        this.listener = listener;
    }

    public QuesbankPageHolder createHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.intelligent_quesbank_page_item, parent, false);
        return new QuesbankPageHolder(view);
    }

    public void bindHolder(QuesbankPageHolder holder, int position) {
        List<MyCourseNewModel> pageCourses=new ArrayList<>();
        // A holder's inner adapter is rebuilt whenever setCourses has changed the data since it
        // was created. Otherwise it is just notified.
        if (holder.recyclerView.getAdapter()==null || holder.boundVersion!=dataVersion){
            //获取每页数据
            if (position==0){
                // With 11 courses, page 0 gets indices 0 to 7 and page 1 gets indices 8 to 10.
                // With 5 courses there is a single page holding all five.
                if (courses.size()>8){
                    pageCourses.clear();
                    pageCourses.addAll(courses.subList(0,8));

                }else {
                    pageCourses.clear();
                    pageCourses.addAll(courses.subList(0,courses.size()));

                }
            }else if (position==1){
                pageCourses.clear();
                // This branch runs only when getItemCount returned 2, so courses.size() is above 8
                // and subList(8, size) has at least one element.
                pageCourses.addAll(courses.subList(8,courses.size()));
            }

            courseAdapter = new CourseIconAdapter(pageCourses,source);
            holder.recyclerView.setAdapter(courseAdapter);
            holder.boundVersion = dataVersion;
        }else{
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }


        // When the host is a MainActivity, the listener from setListener is used. Any other
        // context is cast to OnCourseClickListener, so that host must implement it.
        if (context instanceof MainActivity) {
            courseAdapter.setListener(listener);
        } else {
            courseAdapter.setListener((CourseIconAdapter.OnCourseClickListener) context);
        }
    }

    @Override
    public int getItemCount() {
        // More than 8 courses gives two pages. Exactly 8 still fits on one page.
        return courses.size()>8?2:1;
    }

    class QuesbankPageHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        /**
         * -1 never equals dataVersion, which starts at 0 and only grows, so a new holder always
         * builds its inner adapter on its first bind.
         */
        private int boundVersion = -1;
        public QuesbankPageHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.intelligent_quesbank_page_rv);
            // Uses the outer context field, which createHolder sets just before it constructs the
            // holder.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.isUsingSpansToEstimateScrollbarDimensions();
            recyclerView.setLayoutManager(gridLayoutManager);

        }
        
    }


}

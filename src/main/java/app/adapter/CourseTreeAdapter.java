/*
 * Shows a course's chapter tree as a flat list. points holds every node in order. A node is
 * visible when it is top-level (PARENTID "0") or when its direct parent is expanded. getCount and
 * positionToIndex both walk points with this rule, so a visible position maps back to a list
 * index. toggleItem flips a node's expand flag, saves the opened ids in encrypted preferences and
 * refreshes the list; on a lesson row (ISLEAF "2") it instead asks the server which player to use
 * and starts that screen. getView picks one of three row layouts by ISLEAF.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.TreePoint;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.NetworkUtil;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tree.TreePointTracker;

/**
 * 章节课表
 */
public class CourseTreeAdapter extends BaseAdapter {
    /**
     * context and activity are the same object; activity is kept as BaseActivity so showAlert and
     * showToastResource can be called.
     */
    private Context context;
    /**
     * Time in ms of the last lesson launch; a player response arriving within 4000 ms of it is
     * dropped.
     */
    private long lastClickTime = 0;// 记录上一次点击时间
    /**
     * getView sets this whenever it draws an expanded row, so it holds the id of the last expanded
     * row drawn; lesson rows compare their parent id against it.
     */
    private String expandedId;//点开的父节点id
    private EncryptedSharedPreferences prefsHelper;
    private EncryptedSharedPreferences.EncryptedEditor editor;
    private List<TreePoint> points;
    private String module;
    private String courseId;
    private String placeholder = "";// 占位
    private int leafLevel = 2;
    private BaseActivity activity;
    private ChaptersAndLessons chaptersAndLessons;
    /**
     * Handed to TreePointTracker.track for child and lesson rows; the constructor replaces this
     * initial empty map with the caller's.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<>();

    /**
     * The prefsHelper given here is replaced in toggleItem each time a non-lesson row is toggled.
     */
    public CourseTreeAdapter(String module, BaseActivity activity, List<TreePoint> points, HashMap<String, TreePoint> pointMap,
                             String courseId, ChaptersAndLessons chaptersAndLessons , EncryptedSharedPreferences prefsHelper) {
        this.context = activity;
        this.activity = activity;
        this.points = points;
        this.pointMap = pointMap;
        this.module = module;
        this.chaptersAndLessons = chaptersAndLessons;
        this.courseId = courseId;
        this.prefsHelper=prefsHelper;
    }
    @Override
    public int getCount() {
        // Counts visible rows, e.g. points [A top expanded, A1 under A, B top collapsed, B1 under
        // B] gives 3, since B1 is hidden.
        int count = 0;
        for (TreePoint point : points) {
            if ("0".equals(point.getPARENTID())) {//顶级节点
                count++;
            } else {
                if (isParentExpanded(point.getPARENTID())) {
                    count++;
                }
            }
        }

        return count;
    }
    //用于判断父节点是否展开
    private boolean isParentExpanded(String parentId) {
        // Linear search by id; a parent id that matches no point counts as collapsed, so that node
        // stays hidden.
        for (TreePoint point : points) {
            if (parentId.equals(point.getID())) {
                return point.isExpand();//判断父节点是否展开
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {//偏移量
        // The position is a visible-row number and must be translated, because hidden nodes still
        // occupy slots in points.
        int index = positionToIndex(position);
        return points.get(index);
    }

    /**
     * 用于将可见的 position 转换为 points 列表中的索引
     */
    private int positionToIndex(int position) {
        // Uses the same visibility rule as getCount and returns the index where the visible count
        // reaches position + 1. With the example above, position 2 gives index 2 (B). A position
        // with no match, negative or past the end, gives 0.
        int count = 0;
        for (int i = 0; i < points.size(); i++) {
            TreePoint point = points.get(i);
            if ("0".equals(point.getPARENTID())) {//顶级节点
                count++;
            } else {
                if (isParentExpanded(point.getPARENTID())) {//父节点是否展开
                    count++;
                }
            }
            if (position == count - 1) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored; the holders are local
        // and never stored as tags.
        View view;
        TreePoint point = (TreePoint) getItem(position);
        if (point.isExpand()) {
            expandedId = point.getID();
        }
        // ISLEAF "0" is a top-level row with progress, "1" a middle row with an expand icon, and
        // any other value a lesson row.
        if ("0".equals(point.getISLEAF())) {//父视图
            // 解析展开和收起按钮
            view = LayoutInflater.from(context).inflate(R.layout.com_class_parent_group_item, null);
            ParentViewHolder parentViewHolder = new ParentViewHolder();
            parentViewHolder.title = view.findViewById(R.id.parentGroupTV);
            parentViewHolder.icon = view.findViewById(R.id.parenticon_iv);
            parentViewHolder.finishText = view.findViewById(R.id.finsh_tv);
            parentViewHolder.progress = view.findViewById(R.id.answer_progress_pb);
            parentViewHolder.title.setText(point.getNNAME());
            // jindu is a fraction in text, e.g. "0.35" shows 35%; the int cast truncates, so
            // "0.999" shows 99%. Text that is not a number makes Float.valueOf throw.
            parentViewHolder.finishText.setText((int) (Float.valueOf(point.getListBean1().getJindu()) * 100) + "%");
            parentViewHolder.progress.setProgress(Integer.valueOf((int) (Float.valueOf(point.getListBean1().getJindu()) * 100)));
            if (!point.isExpand()) {
                //收起
                parentViewHolder.icon.setVisibility(View.VISIBLE);
                parentViewHolder.icon.setImageResource(R.mipmap.siecondaryconj);
            } else {
                //展开
                parentViewHolder.icon.setVisibility(View.VISIBLE);
                parentViewHolder.icon.setImageResource(R.mipmap.siecondaryconn);
            }
        } else if ("1".equals(point.getISLEAF())) {//子视图
            view = LayoutInflater.from(context).inflate(R.layout.com_class_child_group_item, null);
            ChildViewHolder childViewHolder = new ChildViewHolder();
            childViewHolder.title = view.findViewById(R.id.childGroupTV);
            childViewHolder.icon = view.findViewById(R.id.parenticon_iv);
            childViewHolder.line = view.findViewById(R.id.line2_v);
            TreePointTracker.track(point, pointMap);
            childViewHolder.title.setText(point.getNNAME());
            if (!point.isExpand()) {
                //收起
                childViewHolder.icon.setVisibility(View.VISIBLE);
                // The connector line under a middle row shows only while that row is expanded.
                childViewHolder.line.setVisibility(View.GONE);
                childViewHolder.icon.setImageResource(R.mipmap.siecondaryconj);

            } else {
                //展开
                childViewHolder.icon.setVisibility(View.VISIBLE);
                childViewHolder.line.setVisibility(View.VISIBLE);
                childViewHolder.icon.setImageResource(R.mipmap.siecondaryconn);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            ChildLessonViewHolder childLessonViewHolder = new ChildLessonViewHolder();
            childLessonViewHolder.topLine = view.findViewById(R.id.line1_v);
            childLessonViewHolder.bottomLine = view.findViewById(R.id.xialine);
            childLessonViewHolder.title = view.findViewById(R.id.childChildTV);
            childLessonViewHolder.icon = view.findViewById(R.id.parenticon_iv);
            childLessonViewHolder.buyText = view.findViewById(R.id.buy_tv);
            childLessonViewHolder.playIcon = view.findViewById(R.id.play_tv);
            childLessonViewHolder.lockIcon = view.findViewById(R.id.lock_iv);
            childLessonViewHolder.title.setText(point.getNNAME());
            TreePointTracker.track(point, pointMap);
            // Under the last expanded node, a lesson whose next visible row has a different parent
            // is the group's last lesson, and its connector lines are hidden. On the last visible
            // row, position + 1 maps to index 0, so the check uses the first point's parent.
            if (point.getPARENTID().equals(expandedId)) {
                TreePoint nextPoint = (TreePoint) getItem(position + 1);
                if (nextPoint != null) {
                    String pId = nextPoint.getPARENTID();
                    if (!pId.equals(expandedId)) {
                        childLessonViewHolder.topLine.setVisibility(View.GONE);
                        childLessonViewHolder.bottomLine.setVisibility(View.GONE);
                    }
                }

            }
            childLessonViewHolder.playIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }
    @Override
    public int getItemViewType(int position) {
        // Returns BaseAdapter's default of a single type, though getView builds three different
        // layouts.
        return super.getItemViewType(position);
    }
    /**
     * Takes a visible position, not an index into points.
     */
    public void toggleItem(int position) {
        TreePoint point = (TreePoint) getItem(position);
        // Lesson rows open the player and leave expansion unchanged; notifyDataSetChanged still
        // runs below.
        if ("2".equals(point.getISLEAF())) {
            openLesson(point);
        } else {
            //保存父节点的状态
            prefsHelper = new EncryptedSharedPreferences(context, "parentPoint", Context.MODE_PRIVATE);
            editor = prefsHelper.createEditor();
            // Collapsing also clears the flag on the node's direct children, so they start
            // collapsed when it is reopened.
            if (point.isExpand()) {
                //收起时一并收起子节点
                for (TreePoint p : points) {
                    if (p.getPARENTID().equals(point.getID()) && "0".equals(point.getISLEAF())) {
                        p.setExpand(false);
                        editor.remove("parentPoint");
                        editor.apply();
                    }
                }
                point.setExpand(false);
                // "parentPoint1" is removed on every collapse, whatever the level; commit writes
                // synchronously, unlike the apply calls above.
                editor.remove("parentPoint1");
                editor.commit();
            } else {
                // Expanding a top-level node stores courseId and its id under "parentPoint", and
                // any other node stores its id under "parentPoint1". Each key holds one id, so a
                // later expansion overwrites an earlier one.
                if ("0".equals(point.getISLEAF())) {
                    editor.putString("courseId", courseId);   //课程id
                    editor.putString("parentPoint", point.getID());  //顶级节点id
                    editor.commit();
                    point.setExpand(true);
                } else {
                    editor.putString("parentPoint1", point.getID()); //子节点id
                    editor.commit();
                    point.setExpand(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void openLesson(TreePoint point) {
        // With no account, nothing is requested and no feedback is shown.
        if (App.getAccount(context) == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("courseid", courseId);
        //请求接口进行判断获得对应的视频类型
        String tag = context.getClass().getSimpleName();
        String url = App.apiBaseUrl + "/video/getModuleVideoSource";
        String eventMsg = "【班级】根据模块ID获取视频模块视频源";
        HttpUtil.sendApiRequest(context, tag, url, eventMsg, params, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            // Set by handleResponse; each openLesson call builds a new listener, so this starts
            // null for every request.
            Class<?> cls = null;

            //获取成功
            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "videosource" is absent, and any value other than 1 or 3
                    // leaves cls null, so the alert below is shown.
                    int videoSource = jsonObject.optInt("videosource");
                    // 1 对应 ViewVideoAct，3 对应百家云播放页
                    if (videoSource == 1) {
                        cls = ViewVideoAct.class;
                    } else if (videoSource == 3) {
                        cls = BJYViewVideoAct.class;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cls == null) {
                    activity.showAlert(activity.getString(R.string.unknown_error));
                    return;
                }
                long curTime = System.currentTimeMillis();
                //是否重复点击
                if ((curTime - lastClickTime) > 4000) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        lastClickTime = curTime;
                        Intent intent = new Intent(context, cls);
                        // The whole chapter data goes along as Gson JSON, and kpid is the vid of
                        // this lesson's getTwolistBean1.
                        intent.putExtra("chaptersAndLessons", new Gson()
                                .toJson(chaptersAndLessons));
                        intent.putExtra("kpid", point.getTwolistBean1().getVid());
                        intent.putExtra("module", module);
                        intent.putExtra("title", "章节课");
                        intent.putExtra("isUnit", true);
                        intent.putExtra("courseId", courseId);
                        context.startActivity(intent);
                    } else {
                        activity.showToastResource(R.string.network_error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //获取失败
                activity.showAlert(activity.getString(R.string.unknown_error));
            }
        });
    }
    /**
     * The holder classes only group the view lookups inside getView.
     */
    class ParentViewHolder {
        private TextView title;
        private ImageView icon;
        private TextView finishText;
        private ProgressBar progress;
    }

    class ChildViewHolder {
        private TextView title;
        private ImageView icon;
        private View line;
    }

    class ChildLessonViewHolder {
        private TextView title;
        private ImageView icon, playIcon, lockIcon;
        private TextView buyText;
        private View topLine, bottomLine;


    }
}

/*
 * Shows a full-screen drop-down list of purchased categories and, on a tap, makes the chosen one
 * current on the activity's liveFragment. The constructor inflates the layout, builds the adapter
 * and wires the listeners. selectCategory resets the fragment's paging and tab, switches it to the
 * new category and stores the choice as JSON under "default_exam" in a per-user preferences file.
 * The adapter reads liveFragment.selectedCategory each time a row is drawn to colour the current
 * row, and showAsDropDown sizes the window to the space below the anchor.
 */
package com.prisavan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CategoryDropPopup extends PopupWindow {

    private List<BuyedCategory.ListBean> categories;
    private MainActivity activity;
    private CategoryDropAdapter adapter;
    private EncryptedSharedPreferences prefs;

    public CategoryDropPopup(List<BuyedCategory.ListBean> categories, BuyedCategory.ListBean current,
                             MainActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_drop_more, null, false);
        setContentView(contentView);

        this.activity = activity;
        this.categories = categories;
        // Preferences are kept per account: the file name joins "user_" with the uid, so each user
        // keeps their own default exam.
        String fileName = "user_" + App.getAccount(activity).getUid();

        prefs = new EncryptedSharedPreferences(activity, fileName, Context.MODE_PRIVATE);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ListView lv = (ListView) contentView.findViewById(R.id.home_list_drop_more);
        // With a null or empty list the constructor stops here, so no adapter, background, focus
        // or listeners are set on the popup.
        if (categories!=null&&categories.size()>=1){
            adapter = new CategoryDropAdapter(activity, 0, categories);
            lv.setAdapter(adapter);
        }else {
            return;
        }
        // 设置弹窗的背景
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.pop_drop_bg));
        setFocusable(true);
        // 当点击弹窗的背景时，弹窗消失
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.pop_layout_window).getBottom();
                float y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();// 消失
                }
                return true;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this,parent, view, position, id );
                // The item comes from the adapter, so it is an element of the categories list
                // passed in.
                BuyedCategory.ListBean bean = (BuyedCategory.ListBean) parent.getItemAtPosition(position);
                selectCategory(bean);
                dismiss();
            }
        });
    }

    /**
     * Fragment state is set before switchCategory runs, with pageIndex and tabIndex back at 0, so
     * the switch sees the first page and first tab of the new category.
     */
    private void selectCategory(BuyedCategory.ListBean bean) {

        activity.liveFragment.selectedCategory = bean;
        activity.liveFragment.pageIndex = 0;
        activity.liveFragment.tabIndex = 0;

        activity.liveFragment.titleView.setText(bean.getTitle());
        activity.liveFragment.switchCategory(bean);

        // The choice is saved after the fragment has switched; apply writes to storage
        // asynchronously.
        EncryptedSharedPreferences.EncryptedEditor editor = prefs.createEditor();
        editor.putString("default_exam", new Gson().toJson(bean));
        editor.apply();
    }

    /**
     * On API 24 and up the height becomes the screen height minus the anchor's bottom edge on
     * screen, e.g. 1920 − 300 = 1620 px, so the window covers only the area below the anchor;
     * below 24 it keeps MATCH_PARENT.
     */
    @Override
    public void showAsDropDown(View anchor) {
        //设置弹窗位置
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(this, anchor);
    }


    public class CategoryDropAdapter extends ArrayAdapter<BuyedCategory.ListBean> {

        public CategoryDropAdapter(Context context, int textViewResourceId, List<BuyedCategory.ListBean> categories) {
            super(context, textViewResourceId, categories);
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyedCategory.ListBean bean = getItem(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_drop, null);
            TextView mid_tv_title = (TextView) view.findViewById(R.id.home_item_text_drop);
            if (bean != null) {
                if (activity.liveFragment.selectedCategory != null
                        && TextUtils.equals(bean.getCategoryId(), activity.liveFragment.selectedCategory.getCategoryId())) {
                    mid_tv_title.setTextColor(activity.getResources().getColor(R.color.g333333));
                } else {
                    mid_tv_title.setTextColor(activity.getResources().getColor(R.color.gb5b5b5));
                }
                // 设置标题
                mid_tv_title.setText(bean.getTitle());
            }
            return view;
        }
    }
}

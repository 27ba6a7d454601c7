/*
 * Full-screen drop-down of purchased categories for MainActivity.myClassFragment. The constructor
 * inflates the list, builds a SelectableCategoryAdapter that bolds the category passed as current,
 * and wires a tap that runs selectCategory on the chosen item before dismissing. selectCategory
 * sets the fragment's title, selection and page index, stores the choice in App's
 * buyedCategoryBean and asks the fragment to load it by id. showAsDropDown limits the height to
 * the space below the anchor.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class MyCategoryDropPopup extends PopupWindow {

    private MainActivity activity;
    private SelectableCategoryAdapter adapter;
    private EncryptedSharedPreferences prefs;

    public MyCategoryDropPopup(List<BuyedCategory.ListBean> categories, BuyedCategory.ListBean current,
                               MainActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.my_pop_drop_more, null, false);
        setContentView(contentView);

        this.activity = activity;
        // The preferences file name joins "user_" with the account uid, giving one file per user.
        String fileName = "user_" + App.getAccount(activity).getUid();

        prefs = new EncryptedSharedPreferences(activity, fileName, Context.MODE_PRIVATE);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ListView lv = (ListView) contentView.findViewById(R.id.home_list_drop_more);
        // The current argument becomes the adapter's selected item and stays fixed for the life of
        // this popup; clicks do not change it.
        adapter = new SelectableCategoryAdapter(activity, 0, categories, current);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 设置弹窗的背景
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.pop_drop_bg));
        setFocusable(true);
        // 当点击弹窗的背景时，弹窗消失
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content view dismisses the popup on ACTION_UP, and every touch
                // event is consumed.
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
                BuyedCategory.ListBean bean = (BuyedCategory.ListBean) parent.getItemAtPosition(position);
                selectCategory(bean);
                // Rows are redrawn before dismissing; the bold row still follows the adapter's own
                // selected field.
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    private void selectCategory(BuyedCategory.ListBean bean) {
        // The fragment is reached through the static MainActivity.myClassFragment, not through the
        // activity field.
        MainActivity.myClassFragment.titleView.setText(bean.getTitle());

        App mApp = App.getInstance();
        MainActivity.myClassFragment.selectedCategory = bean;
        mApp.buyedCategoryBean = bean;
        // pageIndex is reset before loadCategory runs, so the load sees page 0 of the new
        // category.
        MainActivity.myClassFragment.pageIndex = 0;

        MainActivity.myClassFragment.loadCategory(bean.getCategoryId());
    }

    /**
     * On API 24 and up the height is the screen height minus the anchor's bottom edge, e.g. 1920 −
     * 300 = 1620 px; below 24 it stays MATCH_PARENT.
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


    public class SelectableCategoryAdapter extends ArrayAdapter<BuyedCategory.ListBean> {
        BuyedCategory.ListBean selected;

        public SelectableCategoryAdapter(Context context, int textViewResourceId,
                                         List<BuyedCategory.ListBean> categories,
                                         BuyedCategory.ListBean selected) {
            super(context, textViewResourceId, categories);
            this.selected = selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyedCategory.ListBean bean = getItem(position);
            View view= LayoutInflater.from(getContext()).inflate(R.layout.item_main_drop, null);
            RelativeLayout drop= (RelativeLayout) view.findViewById(R.id.drop_relativielayout);
            TextView mid_tv_title = (TextView)view.findViewById(R.id.home_item_text_drop);
            if (bean.getCategoryId().equals(selected.getCategoryId())){
                mid_tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                mid_tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // 设置标题
            mid_tv_title.setText(bean.getTitle());
            return view;
        }
    }
}

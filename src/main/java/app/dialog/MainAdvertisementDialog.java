/*
 * Shows a centered pop-up pager of the banners whose position is "modalBanner", with one dot per
 * banner when there are two or more. Back and outside touches cannot close it. Pager positions map
 * to banners by position modulo the list size. currentPosition tracks the page on screen so the
 * close button knows which banner to drop. Tapping a banner records ad events and opens its
 * target. Closing and tapping both remove that banner and its dot, and the dialog dismisses itself
 * once no banners remain.
 */
package app.dialog;

import app.adapter.AdPagerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.banner.BannerMapper;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpManager;
import com.prisavan.view.PopUpsViewPager;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MainAdvertisementDialog extends Dialog {
    private Context context;
    private LinearLayout indicatorLayout;
    /**
     * Holds only the filtered banners. It shrinks on each close or tap, and the indicator dots are
     * kept in the same order as its entries.
     */
    private List<ADMData.ListBean> banners = new ArrayList<>();
    /**
     * Index into banners of the page on screen, set by onPageSelected and again after each
     * removal.
     */
    private int currentPosition = 0;

    /**
     * Copies only the entries whose position equals "modalBanner", keeping their order; a null or
     * empty list leaves banners empty.
     */
    public MainAdvertisementDialog(Context context, List<ADMData.ListBean> banners) {
        super(context);
        this.context = context;
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                if ("modalBanner".equals(banners.get(i).getPosition())) {
                    this.banners.add(banners.get(i));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_advertisement);

        // The list is created at field declaration, so it is never null; an empty list dismisses
        // without building the pager.
        if (this.banners == null || this.banners.isEmpty()) {
            dismiss();
            return;
        }

        // 设置对话框的窗口属性
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); // 设置对话框在屏幕中心显示
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度为屏幕宽度
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度为自适应
            window.setAttributes(attributes);
        }

        setCanceledOnTouchOutside(false); // 触摸外部不关闭对话框
        setCancelable(false); // 按返回键不关闭对话框
        AdPagerAdapter adapter = new AdPagerAdapter();

        indicatorLayout = findViewById(R.id.pop_up_pager_indicator); // 指示器布局
        ImageView closeBtn = findViewById(R.id.id_dialog_cancel); // 关闭按钮
        PopUpsViewPager viewPager = findViewById(R.id.pop_up_pager); // PopUpsViewPager

        viewPager.setAdapter(adapter);
        adapter.setAds(banners);
        // The dots are built before the start page is chosen, so the first dot is already selected
        // when the pager opens on banner 0.
        buildIndicators();

        if (banners != null && banners.size() > 0) {
            // Counts down from Integer.MAX_VALUE / 2 to the first multiple of the banner count,
            // which is a position that maps to banner 0. With 3 banners, 1073741823 itself
            // qualifies; with 2 banners the start is 1073741822; with 1 banner the first value
            // tried is taken.
            for (int i = Integer.MAX_VALUE / 2; i > banners.size(); i--) {
                if (i % banners.size() == 0) {
                    viewPager.setCurrentItem(i); // 设置初始页面
                    break; // 找到合适的初始位置后，退出循环
                }
            }
        }

        // 关闭按钮点击事件
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close is logged against the banner on screen before that banner is removed,
                // so currentPosition must still point at it here.
                MainActivity.recordAdEvent(banners.get(currentPosition).getId(), "3", "1", v.getContext(), getContext().getClass().getSimpleName());
                banners.remove(currentPosition);
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    // Dots exist only when there are two or more banners; with a single banner the
                    // child-count check skips this removal.
                    indicatorLayout.removeViewAt(currentPosition);
                }
                adapter.notifyDataSetChanged();
                // After a removal the indicator selection follows the page the pager now shows.
                currentPosition = banners.size() != 0 ? viewPager.getCurrentItem() % banners.size() : 0;
                if (banners.size() != 0 && indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    indicatorLayout.getChildAt(currentPosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                }

                if (banners.size() == 0) {
                    dismiss();
                }
            }
        });

        viewPager.setOnPopUpsPagerItemClickListener(new PopUpsViewPager.PopUpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int index = 0;
                if (banners != null && banners.size() > 0) {
                    // Pager positions are virtual, and the modulo turns them into a list index:
                    // position 1073741824 with 3 banners is index 1.
                    index = position % banners.size();
                    ADMData.ListBean admData = banners.get(index);
                    if (admData != null) {
                        // Two events are logged: one with the raw entry's id, and one with the
                        // mapped banner's id and the activity's class name.
                        MainActivity.recordAdEvent(admData.getId(), "2", "", getContext(), this.getClass().getSimpleName());
                        ViewPagerBanner bannerBean = BannerMapper.toBanner(admData);
                        MainActivity.recordAdEvent(bannerBean.getId(), "2", "1", getContext(), getContext().getClass().getSimpleName());
                        // 在这里处理点击事件
                        if (bannerBean.getPush() != null) {
                            String gtPush = bannerBean.getPush().toString();
                            JumpManager.getInstance().jump(context, new JumpParam().setGtPush(gtPush));
                        } else {
                            // 普通链接处理逻辑
                            JumpManager.getInstance().jump(context, new JumpParam(bannerBean));
                        }
                    }

                    // The tapped banner is removed even when its entry is null, so it is not shown
                    // again in this dialog.
                    banners.remove(index);
                    if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                        indicatorLayout.removeViewAt(index);
                    }

                    adapter.notifyDataSetChanged();
                    // The new selection is the tapped position modulo the shorter list: position 7
                    // with 3 banners left gives 1.
                    currentPosition = banners.size() != 0 ? position % banners.size() : 0;
                    if (banners.size() != 0 && indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                        indicatorLayout.getChildAt(currentPosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                    }

                    if (banners.size() == 0) {
                        dismiss();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 滑动过程中的回调
            }

            @Override
            public void onPageSelected(int position) {
                // 页面切换完成的回调
                int valid = 0;
                // Guards against a modulo by zero while the list is empty and dismissal is under
                // way.
                if (banners.size() != 0) {
                    valid = position % banners.size();
                }
                currentPosition = valid;
                updateIndicator(valid);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动状态改变的回调
            }
        });
    }

    // 更新指示器状态
    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View pointView = indicatorLayout.getChildAt(i);
            if (i == position) {
                pointView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                pointView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    // 构建指示器
    private void buildIndicators() {
        // Adds one 20×20 pixel dot with 10 pixel side margins for each banner, only when there are
        // at least two, and marks the first dot as selected.
        if (banners != null && banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                View pointView = new View(getContext());
                pointView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20); // 指示器大小
                layoutParams.setMargins(10, 0, 10, 0); // 设置指示器间距
                pointView.setLayoutParams(layoutParams);

                indicatorLayout.addView(pointView); // 将指示器添加到布局中
                indicatorLayout.getChildAt(0).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected)); // 设置第一个指示器为选中状态
            }
        }
    }
}

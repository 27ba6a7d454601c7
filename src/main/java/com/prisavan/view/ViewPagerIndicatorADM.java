package com.prisavan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import app.adapter.AdPagerAdapter;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.tools.ViewPagerAdapter;
import com.prisavan.utils.JumpManager;

import java.util.ArrayList;

/**
 * Middle ad carousel: like ViewPagerIndicator, over ad entries; a tapped ad is recorded and its
 * push target opened.
 */
public class ViewPagerIndicatorADM extends ViewPagerIndicator {
    private ArrayList<ADMData.ListBean> ads = new ArrayList<>();
    private Fragment host;
    private AdPagerAdapter adAdapter;

    public ViewPagerIndicatorADM(Context context) {
        super(context);
    }

    public ViewPagerIndicatorADM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param itemLayout page layout; the ad pages use the ad adapter's own image view
     * @param host       fragment showing the carousel, named in the ad click record
     */
    public void setData(ArrayList<ADMData.ListBean> ads, int itemLayout, Fragment host) {
        // Null becomes an empty list, shown after refresh(). This overloads the parent's setData;
        // calling that one sets banners, which this class never shows.
        this.ads = ads != null ? ads : new ArrayList<ADMData.ListBean>();
        this.host = host;
    }

    @Override
    protected int itemCount() {
        return ads.size();
    }

    @Override
    protected PagerAdapter updateAdapter() {
        if (adAdapter == null) {
            adAdapter = new AdPagerAdapter();
        }
        adAdapter.setAds(ads);
        // Taps come from the pager only when it is a ViewPagerAdapter.MyViewPager; any other pager
        // yields no ad clicks. Each refresh replaces the listener.
        if (pager instanceof ViewPagerAdapter.MyViewPager) {
            ((ViewPagerAdapter.MyViewPager) pager).setOnPageTapListener(position -> openAd(position));
        }
        return adAdapter;
    }

    private void openAd(int position) {
        // This guard keeps the modulo below from dividing by zero.
        if (ads.isEmpty()) {
            return;
        }
        // The position can be an endless page number. With 4 ads, page 1073741821 opens ad 1.
        ADMData.ListBean ad = ads.get(position % ads.size());
        Context context = getContext();
        // The record tag is the host fragment's class name, or the context's class name when there
        // is no host.
        String tag = host != null ? host.getClass().getSimpleName() : context.getClass().getSimpleName();
        MainActivity.recordAdEvent(ad.getId(), "2", "", context, tag);
        // An ad without a push target is still recorded but opens nothing.
        if (ad.getPush() != null && !TextUtils.isEmpty(ad.getPush().toString())) {
            JumpManager.getInstance().jump(context, new JumpParam().setGtPush(ad.getPush().toString()));
        }
    }
}

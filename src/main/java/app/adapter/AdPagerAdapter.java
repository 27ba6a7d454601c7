/*
 * Supplies a ViewPager with ad images that seem to loop without end: getCount reports
 * Integer.MAX_VALUE and instantiateItem folds each page position onto the ad list by modulo.
 * setAds must be called before pages are requested.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;
import com.prisavan.view.RoundAnyImageView;

import imageloader.ImageLoader2;

import java.util.List;

/**
 * 广告适配器
 */
public class AdPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> ads;//广告的集合
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RoundAnyImageView view = new RoundAnyImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // With three ads, page 7 shows ads.get(1) because 7 % 3 = 1; with an empty list the view
        // is returned without being added to the container.
        if(ads.size() > 0){
            //求出图片的角标
            int size = position % ads.size();

            //把图片显示到容器上
            ImageLoader2.from(container.getContext()).load(ads.get(size).getImgUrl()).into(view);

            if(view.getParent() instanceof ViewGroup){
                ((ViewGroup) view.getParent()).removeView(view);
            }

            //把view添加到容器
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

    }

    /*
     * 设置数据
     * */
    public void setAds (List<ADMData.ListBean> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /*
     * 确定item去留的  去 -2   留  -1
     * */
    @Override
    public int getItemPosition(Object object) {

        // Reporting every page as gone makes the pager destroy and rebuild all pages after
        // notifyDataSetChanged, so ads passed to setAds appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Supplies banner pages to a ViewPager that loops over a list of ViewPagerBanner entries. For any
 * list size other than one, getCount reports Integer.MAX_VALUE and each page picks its banner by
 * position modulo the list size, so paging seems endless; a single banner gives exactly one page.
 * Each page inflates its own view, loads the banner image with Glide and forwards taps to the
 * registered listener with the wrapped index.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图ViewPager的Adapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private OnBannerClickListener clickListener;

    private List<ViewPagerBanner> banners = new ArrayList<>();

    public interface OnBannerClickListener {
        void onClick(int position, RoundAnyImageView imageView);
    }

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    /**
     * Swaps the list reference rather than copying it, then refreshes; because getItemPosition
     * returns POSITION_NONE, existing pages are rebuilt.
     */
    public void setBanners(List<ViewPagerBanner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (banners.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_bktk_home_banner,
                container, false);
        RoundAnyImageView imageView = (RoundAnyImageView) itemView.findViewById(R.id.bktk_home_bannerimageview);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Modulo maps the virtual position back into the list, e.g. position 7 with 3 banners
        // shows banner 1; the size check avoids dividing by zero.
        if (0 != banners.size() && !TextUtils.isEmpty(banners.get(position % banners.size()).getImgLink())) {
            Glide.with(container.getContext()).load(banners.get(position % banners.size())
                    .getImgLink()).into(imageView);
        }
        container.addView(itemView);
        imageView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (0 != banners.size()) {
                // Reports the wrapped list index, not the virtual page position.
                clickListener.onClick(position % banners.size(), imageView);
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and reinstantiate every page after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}

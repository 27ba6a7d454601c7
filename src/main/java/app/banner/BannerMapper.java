/*
 * Copies one ad bean into a new banner bean field by field, returning a fresh object on each call.
 */
package app.banner;

import android.text.TextUtils;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * Turns an ad of /userInfo/getAdList into the banner that JumpParam reads.
 */
public class BannerMapper {

    public static ViewPagerBanner toBanner(ADMData.ListBean ad) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.setId(ad.getId());
        banner.setPosition(ad.getPosition());
        // Prefers imgUrl and falls back to img when imgUrl is null or empty.
        banner.setImgLink(TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImg() : ad.getImgUrl());
        banner.setLink(ad.getLink());
        banner.setTitle(ad.getTitle());
        banner.setAppPage(ad.getAppPage());
        banner.setUrlType(ad.getUrlType());
        banner.setCourseid(ad.getCourseid());
        banner.setPush(ad.getPush());
        return banner;
    }

    /**
     * Same mapping as toBanner under another name.
     */
    public static ViewPagerBanner toViewPagerBanner(ADMData.ListBean ad) {
        return toBanner(ad);
    }
}

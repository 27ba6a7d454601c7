/*
 * Shows chosen image paths, each with a delete icon, plus a "paizhao" entry that gets no delete
 * icon and uses an add-image placeholder. The list given to the constructor or to setImages is
 * kept and changed in place. onSizeNum trims it to maxCount images plus the last entry, and the
 * delete icon removes entries from it and refreshes the rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import imageloader.ImageLoader2;
import cache.DiskCacheStrategy2;
import transform.CircleTransformation;
import transform.ImageTransformation;
import com.prisavan.utils.RoundedCornersTransform;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 发布问题添加图片adapter
 *
 */
public class SubmitImageAdapter extends BaseAdapter {
    private ArrayList<String> imagePaths;
    private Context context;
    private int maxCount;//最大size
    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    /**
     * 构造方法
     */
    public SubmitImageAdapter(Context context, ArrayList<String> data, int maxCount) {
        this.context = context;
        this.imagePaths = data;
        this.maxCount = maxCount;
        // The incoming list is trimmed at construction as well as in setImages.
        onSizeNum();
    }

    //超出上限时删除多余的图片，保留最后一项
    private void onSizeNum() {
        if (imagePaths!=null){
            // Trimming happens only when there are more than maxCount+1 entries. It keeps the
            // first maxCount entries and the last one, removing from high index to low so the
            // indices still to be visited stay valid. E.g. with maxCount 3 and [a,b,c,d,e,P], i
            // runs 4 then 3, removing e and then d, which leaves [a,b,c,P].
            if (imagePaths.size()>maxCount+1){
                for (int i = imagePaths.size()-2; i > maxCount-1 ; i--) {
                    imagePaths.remove(i);
                }
            }
        }
    }

    /**
     * 设置集合数据
     */
    public void setImages(ArrayList<String> paths) {
        // The list is kept by reference, so trimming and deletions change the caller's list too.
        this.imagePaths = paths;
        onSizeNum();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    public String getPath(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageViewHolder();
            // Inflating with a null parent means the layout params on the item's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_question, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.removeView = (ImageView) convertView.findViewById(R.id.remove);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        final String path = getPath(position);
        // The "paizhao" entry gets no delete icon, and no remove listener is set for it here.
        if ("paizhao".equals(path)) {
            holder.removeView.setVisibility(View.GONE);
        } else {
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                // The lambda captures this bind's position. Removing the entry and then notifying
                // rebinds the rows, so each listener is set again with its new position.
                imagePaths.remove(position);
                notifyDataSetChanged();
            });
        }
        // Both the placeholder and the error image use find_add_img for the "paizhao" entry and
        // default_error otherwise. The image goes through CircleTransformation and then
        // RoundedCornersTransform with 7, and the RESULT disk cache strategy is requested.
        ImageLoader2.with(context)
                .load(path)
                .placeholder("paizhao".equals(path) ? R.mipmap.find_add_img:R.mipmap.default_error)
                .error("paizhao".equals(path) ? R.mipmap.find_add_img:R.mipmap.default_error)
                .transform(new ImageTransformation[]{new CircleTransformation(context), new RoundedCornersTransform(context,7)})
                .diskCacheStrategy(DiskCacheStrategy2.RESULT)
                .into(holder.picView);
        return convertView;
    }

    /**
     * 复用的ViewHolder
     */
    class ImageViewHolder {
        private ImageView picView;    //图片
        private ImageView removeView; //删除图标
    }
}

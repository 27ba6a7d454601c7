/*
 * Feeds a ranked list view. setList swaps in the list and triggers a redraw, and getCount treats a
 * null list as empty. getView fills a recycled row holder from the entry at the same index. Rows
 * at indices 0 to 2 show a medal image instead of a number, and later rows show the one-based rank
 * as text. Every row shows the avatar, name and count taken from its entry.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.RankingData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. It stays null until setList is called, and getCount reports
     * that as zero rows.
     */
    private List<RankingData.ListBean> list;

    public RankingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<RankingData.ListBean> rlist) {
        list = rlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingHolder holder;
        // Child views are inflated and looked up only when no recycled row is passed in. The
        // holder stored as the view tag lets reused rows skip findViewById.
        if (convertView == null) {
            holder = new RankingHolder();
            convertView = inflater.inflate(R.layout.adapter_ranking_list, null);
            holder.rankText = (TextView) convertView.findViewById(R.id.id_rank_list);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_name);
            holder.countText =  convertView.findViewById(R.id.id_tv_number);
            holder.rankImage = convertView.findViewById(R.id.id_rank_image);
            holder.headImage =  convertView.findViewById(R.id.head_portrait_cnwi);
            convertView.setTag(holder);
        } else {
            holder = (RankingHolder) convertView.getTag();
        }

        // 处理前三名， 只需要显示排名图标，不要显示数字
        if (position == 0) {
            holder.rankText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rankText, View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.mipmap.ranking_one);
        }else if (position == 1) {
            holder.rankText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rankText, View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.mipmap.ranking_two);
        } else if (position == 2) {
            holder.rankText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rankText, View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.mipmap.ranking_three);
        } else {
            // Both the rank text and the rank image are toggled in every branch, because a
            // recycled row may come from a top-three row with the image visible. For example,
            // index 5 hides the image and shows the text 6.
            holder.rankText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.rankText, View.VISIBLE);
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setText(String.valueOf(position + 1));

        }
        // 设置头像
        loadHeadImage(holder.headImage, list.get(position).getHeadImg());
        holder.countText.setText(list.get(position).getCount());
        holder.nameText.setText(list.get(position).getNickName());

        return convertView;
    }

    /**
     * 加载头像
     */
    private void loadHeadImage(CircleNetworkImage headImage, String avatar) {
        // Null and empty avatar values both end in setImageUrl with an empty string, so
        // setImageUrl is called for every row whatever the avatar holds.
        if (avatar != null && avatar.length() > 0) {
            headImage.setImageUrl(avatar, App.imageLoader);
        } else {
            headImage.setImageUrl("", App.imageLoader);
        }
    }

    /**
     * Cached child views for one row, stored as that row's tag.
     */
    class RankingHolder {
        TextView rankText;
        TextView nameText;
        TextView countText;
        ImageView rankImage;
        CircleNetworkImage headImage;
    }
}

/*
 * Shows exam-encyclopedia articles in a RecyclerView with one extra footer row after the last
 * article. getItemCount reports one more than the list size and getItemViewType marks that last
 * position as type 1. onCreateViewHolder then picks the article or footer layout from that type.
 * Article rows show the title, read count, a shortened date and an image URL or a fallback
 * background. Tapping an article row sends its fields to
 * ExaminationEncyclopediaContentHomeGoneActivity. footerState chooses what the footer shows.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.ExaminationEncyclopediaContentHomeGoneActivity;
import com.prisavan.bean.ExaminationEncyclopediaContentHomeRyTools;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 考试百科首页
 */
public class EncyclopediaHomeAdapter extends RecyclerView.Adapter {

    /**
     * Shared by all rows: formatDate stores each successful result here and returns this field
     * rather than a local value.
     */
    String lastFormattedDate;
    private List<ExaminationEncyclopediaContentHomeRyTools> items;
    private Context context;

    /**
     * Footer mode read in onBindViewHolder: 0 shows the pull-up prompt, 1 shows the loading text
     * with the spinner, 2 hides both; any other value leaves the footer views as they are.
     */
    private int footerState = 0;

    /**
     * Fallback backgrounds for articles without a head image, picked by position modulo the array
     * length of 3.
     */
    private int[] drawableIdArr = new int[]{
            R.mipmap.default_zx_one_icon,
            R.mipmap.default_zx_three_icon,
            R.mipmap.default_zx_two_icon};

    private int selectPosition = 0;


    public EncyclopediaHomeAdapter(List<ExaminationEncyclopediaContentHomeRyTools> items) {
        // The list is kept by reference and nothing is redrawn here, so the caller must notify the
        // adapter after changing it.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot one past the last article is the footer; with 5 articles, positions 0 to 4
        // are type 0 and position 5 is type 1.
        if (position == items.size())
            return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached so openArticle can start the detail activity; it is set when the first holder is
        // created.
        context = parent.getContext();
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.examination_encyclopedia_home_ry, parent, false);
            return new ArticleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.examination_encyclopedia_home_ry_refresh, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArticleViewHolder) {
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // 加载数据
            String title = items.get(position).getmTitle();// 标题
            String mVisitNum = items.get(position).getmVisitNum();

            String date = items.get(position).getmInsertDate();
            String headImg = items.get(position).getmHeadImg();// 图片

            articleViewHolder.readText.setText(mVisitNum + "阅读");// 阅读
            articleViewHolder.titleText.setText(title);// 标题
            // A null date is written as is; any other value is shortened by formatDate.
            if (date != null) {
                articleViewHolder.dateText.setText(formatDate(date));// 时间
            } else {
                articleViewHolder.dateText.setText(date);
            }

            if (!TextUtils.isEmpty(headImg)) {
                articleViewHolder.backgroundImage.setImageUrl(headImg, App.imageLoader);
            } else {
                // The URL is reset to null before the fallback background is applied, so the row
                // carries no URL from an earlier binding.
                articleViewHolder.backgroundImage.setImageUrl(null, App.imageLoader);
                // For example, position 4 gives 4 % 3 = 1, so default_zx_three_icon is used.
                articleViewHolder.backgroundImage.setBackgroundResource(drawableIdArr[position % 3]);
            }

            // The lambda captures the position from this bind, so a later click opens the article
            // that was at that index.
            articleViewHolder.jumpLayout.setOnClickListener(view -> openArticle(position, view));

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

            // The footer layout is hidden when there are three articles or fewer; with 3 articles,
            // the footer at position 3 is hidden.
            if (items.size() <= 3) {
                LinearLayout layout = loadMoreViewHolder.layout;
                layout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layout, View.GONE);
            }

            // footerState is read on each bind, so a new mode appears only after the footer row is
            // rebound.
            switch (footerState) {
                case 0:
                    loadMoreViewHolder.moreText.setText("上拉加载更多...");
                    ProgressBar bar = loadMoreViewHolder.progressBar;
                    bar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bar, View.GONE);
                    break;
                case 1:
                    loadMoreViewHolder.moreText.setText("正加载更多...");
                    ProgressBar bar1 = loadMoreViewHolder.progressBar;
                    bar1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bar1, View.VISIBLE);
                    break;
                case 2:
                    TextView view = loadMoreViewHolder.moreText;
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                    ProgressBar bar2 = loadMoreViewHolder.progressBar;
                    bar2.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bar2, View.GONE);

                    break;
                default:
                    break;
            }
        }
    }

    private void openArticle(int position, View view) {
        // Reports the lambda click to VdsAgent before the detail screen is started.
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent(context, ExaminationEncyclopediaContentHomeGoneActivity.class);
        intent.putExtra("mInfoTitle", items.get(position).getmTitle());
        intent.putExtra("mVisitNum", items.get(position).getmVisitNum());
        // The insert date is passed in the same shortened form the list shows.
        intent.putExtra("mInsertDate", formatDate(items.get(position).getmInsertDate()));
        intent.putExtra("mHeadImg", items.get(position).getmHeadImg());
        intent.putExtra("mArticleContent", items.get(position).getmArticleContent());
        intent.putExtra("mTypeLevelUrlName", items.get(position).getmUrlName());
        intent.putExtra("mArticleId", items.get(position).getmArticleId());
        // mHide is always sent as "1" from this list.
        intent.putExtra("mHide", "1");
        intent.putExtra("username", items.get(position).getUsername());
        // Uses the context cached in onCreateViewHolder.
        context.startActivity(intent);
    }

    /**
     * 格式化日期
     */
    private String formatDate(String date) {
        // Parses the "yyyy-MM-dd HH:mm:ss" pattern and rewrites it as "MM-dd HH:mm" with
        // Locale.US, dropping the year and the seconds.
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1;
            try {
                date1 = sdf.parse(date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                lastFormattedDate = sdf2.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return lastFormattedDate;
    }

    @Override
    public int getItemCount() {
        // The + 1 is the footer slot, so an empty list still produces one row: the footer at
        // position 0.
        return items.size() + 1;
    }


    /**
     * Caches the article row's views once per inflated layout so binds don't search the view tree
     * again.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView topImage;
        private TextView titleText;
        private TextView readText;
        private TextView dateText;
        private HomePageViewImageView backgroundImage;
        private LinearLayout jumpLayout;


        public ArticleViewHolder(View itemView) {
            super(itemView);
            // 控件
            topImage = (ImageView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_top);
            titleText = (TextView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_title);
            readText = (TextView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_read);
            dateText = (TextView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_date);
            backgroundImage = (HomePageViewImageView) itemView.findViewById(R.id.examination_encyclopedia_home_ry_background);
            jumpLayout = (LinearLayout) itemView.findViewById(R.id.examination_encyclopedia_home_ry_jump);
        }

    }

    /**
     * Holds the footer's text, spinner and container, which onBindViewHolder toggles by
     * footerState and list size.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView moreText;
        private LinearLayout layout;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.examination_encyclopedia_home_ry_refresh_progress);
            moreText = itemView.findViewById(R.id.examination_encyclopedia_home_ry_refresh_more);
            layout = itemView.findViewById(R.id.examination_encyclopedia_home_ry_refresh_layout);
        }
    }


}

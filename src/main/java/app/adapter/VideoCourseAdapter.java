/*
 * Shows video courses as cards with a cover, title, buyer count, price, and an optional activity
 * tag and price. setVideos only swaps the list reference, and getItemCount reports zero until it
 * is set. Tapping the card layout runs onVideoClick, which either opens commodity details or asks
 * the server for the video source and launches one of two players. It falls back to the default
 * player on any other reply, a parse failure or a request error. A separate tap handler on the
 * item view passes the bound position, kept in the view's tag, to the public listener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频课程
 */
public class VideoCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IndexDataTwo.videoList> videos;
    private Context context;
    /**
     * Public and optional: VideoViewHolder.onClick checks it for null before use.
     */
    public OnItemClickListener listener;

    public VideoCourseAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(List<IndexDataTwo.videoList> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_list_two, parent, false);
        return new VideoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        IndexDataTwo.videoList videoList = videos.get(position);
        //封面
        videoViewHolder.coverImage.setImageUrl(videoList.getCoverUrl(), App.imageLoader);
        videoViewHolder.titleText.setText(videoList.getLongTitle());

        //多少人已购买
        if (!TextUtils.isEmpty(videoList.getSalesVolume())) {
            // The sales string must hold an integer; anything else makes parseInt throw.
            int salesVolume = Integer.parseInt(videoList.getSalesVolume());
            // Counts of ten thousand or more are shown in units of W: an exact multiple such as
            // 20000 passes 2.0 to formatCount, while 12345 passes 1.2345 + 0.1 = 1.3345.
            if (salesVolume >= 10000) {
                if (salesVolume % 10000 == 0) {
                    videoViewHolder.salesText.setText(TimeUtils.formatCount(Double.valueOf(salesVolume / 10000.0)) + "W人开通");
                } else {
                    videoViewHolder.salesText.setText(TimeUtils.formatCount(Double.valueOf(salesVolume / 10000.0 + 0.1)) + "W人开通");
                }
            } else {
                // Below ten thousand the raw string is shown unchanged, e.g. "850人开通".
                videoViewHolder.salesText.setText(videoList.getSalesVolume() + "人开通");
            }
        } else {
            videoViewHolder.salesText.setText("0人开通");
        }
        // An empty or zero price reads 免费, and only a positive price writes a ￥ figure; the
        // activity price below may replace it.
        if (TextUtils.isEmpty(videoList.getGoodsPrice())) {
            videoViewHolder.priceText.setText("免费");
        } else if (Double.valueOf(videoList.getGoodsPrice()) == 0) {
            videoViewHolder.priceText.setText("免费");
        } else {
            if (Double.valueOf(videoList.getGoodsPrice()) > 0) {
                videoViewHolder.priceText.setText("￥" + TimeUtils.formatPrice(Double.valueOf(videoList.getGoodsPrice())));
            }
        }
        //是否是活动课程
        if (videoList.getIsActivity() == 1) {
            // Dividing the millisecond difference by 3,600,000 gives the hours until the start,
            // e.g. 90 minutes ahead gives 1.5.
            double preHeatTime = TimeUtils.getTimeDifference(TimeUtils.getCurrentTime(), videoList.getStarttime()) / (double) (1000 * 60 * 60);    //距离活动课程开始时还剩多少个小时
            // The tag shows either within getPreheatHour hours before the start or while now lies
            // in [start, end). The times are compared as strings, so this order holds only when
            // they share one fixed-width format.
            boolean canShow = (preHeatTime > 0 && preHeatTime <= Double.valueOf(videoList.getPreheatHour())) || (TimeUtils.getCurrentTime().compareTo(videoList.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(videoList.getStarttime()) >= 0);
            if (canShow) {
                //显示状态标签
                videoViewHolder.tagText.setText(videoList.getActivityTag());
                videoViewHolder.tagText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(videoViewHolder.tagText, View.VISIBLE);
                // Inside the active window the activity price, with the same free and ￥ rules,
                // overwrites the regular price set above.
                if (TimeUtils.getCurrentTime().compareTo(videoList.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(videoList.getStarttime()) >= 0) {
                    //显示活动价格
                    if (TextUtils.isEmpty(videoList.getPrice())) {
                        videoViewHolder.priceText.setText("免费");
                    } else if (Double.valueOf(videoList.getPrice()) == 0) {
                        videoViewHolder.priceText.setText("免费");
                    } else {
                        if (Double.valueOf(videoList.getPrice()) > 0) {
                            videoViewHolder.priceText.setText("￥" + TimeUtils.formatPrice(Double.valueOf(videoList.getPrice())));
                        }
                    }
                }
            } else {
                //不显示状态标签
                videoViewHolder.tagText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(videoViewHolder.tagText, View.GONE);
            }
        } else {
            // Courses that are not activities never show the tag.
            videoViewHolder.tagText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(videoViewHolder.tagText, View.GONE);
        }
        // The lambda captures this item's videoList, so the tap acts on the data bound here rather
        // than on a position.
        videoViewHolder.itemLayout.setOnClickListener(v -> onVideoClick(videoList, v));
        videoViewHolder.itemView.setTag(position);
    }

    private void onVideoClick(IndexDataTwo.videoList videoList, View v) {
        VdsAgent.lambdaOnClick(v);
        // When App.isPaused is set, the login dialog is shown instead of opening anything.
        if (!App.isPaused) {
            // Member type "4" opens commodity details with the course id; any other type goes on
            // to the video source request.
            if ("4".equals(videoList.getMemberType())) {
                context.startActivity(new Intent(context, CommodityDetailsActivity.class)
                        .putExtra("id", videoList.getId()));
            } else {
                requestVideoSource(videoList);
            }
        } else {
            TryLoginDialogHelper.showTryLoginDialog(context);
        }
    }

    private void requestVideoSource(IndexDataTwo.videoList videoList) {
        // Without an account nothing happens, not even a player launch.
        if (App.getAccount(context) == null) {
            return;
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("module", videoList.getModule());
        urlParams.put("courseid", videoList.getCourseId());

        // Sends the module and course ids. The success callback picks the player, and the error
        // callback always opens the default one.
        HttpUtil.sendApiRequest(
                context,
                "GIO.ClickEventAsyncExecutor",
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源",
                urlParams,
                response -> playVideoFromSource(videoList, response),
                error -> playVideoOnError(videoList, error)
        );
    }

    private void playVideoFromSource(IndexDataTwo.videoList videoList, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only errcode 0 with videosource 3 opens the other player; every other outcome opens
            // PlayIntensiveLectureVideoActivityNew with the same three extras.
            if (jsonObject.optInt("errcode") == 0) {
                int videoSource = jsonObject.optInt("videosource");
                if (videoSource == 3) {
                    //百家云
                    context.startActivity(new Intent(context, BJYPlayIntensiveLectureVideoActivityNew.class)
                            .putExtra("videoProductID", videoList.getId())
                            .putExtra("courseId", videoList.getCourseId())
                            .putExtra("grade", videoList.getGrade()));
                } else {
                    context.startActivity(new Intent(context, PlayIntensiveLectureVideoActivityNew.class)
                            .putExtra("videoProductID", videoList.getId())
                            .putExtra("courseId", videoList.getCourseId())
                            .putExtra("grade", videoList.getGrade()));
                }
            } else {
                context.startActivity(new Intent(context, PlayIntensiveLectureVideoActivityNew.class)
                        .putExtra("videoProductID", videoList.getId())
                        .putExtra("courseId", videoList.getCourseId())
                        .putExtra("grade", videoList.getGrade()));
            }
        } catch (JSONException e) {
            // A response that is not JSON still opens the default player, and then the trace is
            // printed.
            context.startActivity(new Intent(context, PlayIntensiveLectureVideoActivityNew.class)
                    .putExtra("videoProductID", videoList.getId())
                    .putExtra("courseId", videoList.getCourseId())
                    .putExtra("grade", videoList.getGrade()));
            e.printStackTrace();
        }
    }

    private void playVideoOnError(IndexDataTwo.videoList videoList, VolleyError error) {
        // A failed request still opens the default player, so once an account exists a tap always
        // leads to playback.
        context.startActivity(new Intent(context, PlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", videoList.getId())
                .putExtra("courseId", videoList.getCourseId())
                .putExtra("grade", videoList.getGrade()));
    }

    @Override
    public int getItemCount() {
        // The list is null until setVideos is called, and that counts as empty.
        return videos != null ? videos.size() : 0;
    }


    /**
     * Called by VideoViewHolder.onClick, for taps on the card, through the outer adapter's public
     * listener field.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleNetworkImage coverImage;
        private TextView titleText, salesText, priceText, tagText;
        private LinearLayout itemLayout;

        /**
         * Finds the card's views once and makes the holder itself the item view's click handler.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (CircleNetworkImage) itemView.findViewById(R.id.course_image_niv);
            titleText = (TextView) itemView.findViewById(R.id.course_good_title);
            salesText = (TextView) itemView.findViewById(R.id.sales_volume_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            tagText = (TextView) itemView.findViewById(R.id.preferential_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_courseItem_grid);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Without a listener the tap is only reported to the instrumentation agent.
            if (listener != null) {
                // The position is the itemView tag set on bind.
                listener.onItemClick(v, (Integer) itemView.getTag());
            }
        }
    }
}

/*
 * Renders a question's conversation thread as a list: the user's messages on the right, replies on
 * the left, plus rating rows and close or completion notices. setItems and setItemsWithExtras sort
 * the entries by add time, drop redundant default acknowledgements and split attachments into
 * their own rows. The add and append methods then edit that same list and invalidate the view.
 * getView picks a row kind from an entry's close state, star rank, worker id and reply content,
 * and bindItem shows only that kind's views inside one shared row layout. The context captured in
 * getView and the star list set with the items or a rating are shared by all rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavan.App;
import com.prisavan.bean.QuestionDetailsList;
import com.prisavan.bean.TiWenStar;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.utils.DensityUtil;
import com.prisavan.utils.HtmlUtils;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.AutoLineSpaceTextView;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.FullRatingBar;
import com.prisavan.view.SelectNetWorkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionDetailsAdapter extends BaseAdapter {

    /**
     * Gap above which a text row shows its own time header: 3 × 60 × 1000 = 180,000, three minutes
     * in milliseconds.
     */
    private final long timeThresholdMs = 3 * 60 * 1000L;

    /**
     * Standard acknowledgement text; normalizeItems removes it where another non-user entry
     * directly follows it.
     */
    public final String defaultReply = "您的问题已经收到，会尽快为您解答，请您耐心等待，谢谢！";

    /**
     * Receives taps on picture thumbnails; while it is null, bindItem attaches no click handlers.
     */
    private OnPicClickListener listener;

    private ArrayList<QuestionDetailsList> items;
    private Context context;

    /**
     * Star data for the rating row's picture grid; one list shared by every rating row and
     * replaced by addRating and setItemsWithExtras.
     */
    private List<TiWenStar> stars;

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends at the very end with close state 0, which getView renders as the closed-question
     * notice row.
     */
    public void addClosedNotice() {
        // 添加一条关闭本次提问的提示
        QuestionDetailsList notice = new QuestionDetailsList();
        notice.setCloseState(0);
        items.add(notice);
        notifyDataSetInvalidated();
    }

    /**
     * Same as addClosedNotice but with close state 1, which is shown as the confirmed-completion
     * notice.
     */
    public void addCompletedNotice() {
        // 添加一条确认完成此提问
        QuestionDetailsList notice = new QuestionDetailsList();
        notice.setCloseState(1);
        items.add(notice);
        notifyDataSetInvalidated();
    }

    /**
     * Inserts the follow-up before the current last entry, so a trailing notice stays at the end;
     * close state 2 makes getView render it as a user text row with highlighted bracketed text.
     */
    public void addFollowUp(QuestionDetailsList followUp) {
        if (items == null || followUp == null) return;
        followUp.setCloseState(2);
        items.add(items.size() - 1, followUp);
        notifyDataSetInvalidated();
    }

    /**
     * Builds a rating-only entry whose positive star rank selects the rating row, inserts it
     * before the last entry, and swaps in the star list that the grid will show.
     */
    public void addRating(int ratingValue, List<TiWenStar> stars, String addTime) {
        if (items == null) {
            return;
        }

        QuestionDetailsList rating = new QuestionDetailsList();
        rating.setStarRank(ratingValue);
        rating.setAddtime(addTime);
        items.add(items.size() - 1, rating);
        this.stars = stars;
        notifyDataSetInvalidated();
    }

    public void setItems(ArrayList<QuestionDetailsList> items, boolean closeState) {
        setItemsWithExtras(items, closeState, null, null);
    }

    /**
     * Replaces the data in this order: normalize the new list, append the extra entry, then add a
     * completion notice when closeState is true, so that notice ends the list.
     */
    public void setItemsWithExtras(ArrayList<QuestionDetailsList> items, boolean closeState, QuestionDetailsList append, List<TiWenStar> star) {
        this.items = normalizeItems(items);
        this.stars = star;
        if (this.items == null) return;

        if (append != null) {
            // An extra entry with no time borrows the last normalized entry's time, so its gap to
            // that entry is zero and no time header appears for it.
            if (append.isEmptyTime()) {
                append.setAddtime(getDetail(getCount() - 1).getAddtime());
            }
            this.items.add(append);
        }

        if (closeState) {
            QuestionDetailsList notice = new QuestionDetailsList();
            notice.setCloseState(1);
            this.items.add(notice);
        }

        this.notifyDataSetInvalidated();
    }

    private ArrayList<QuestionDetailsList> normalizeItems(ArrayList<QuestionDetailsList> source) {
        // Sorts in place, so the caller's list is reordered and later edited too; a null source
        // throws here, so the null check in setItemsWithExtras never guards it. An entry with an
        // empty add time sorts before any timed one, and two empty ones compare as equal.
        Collections.sort(source, QuestionDetailsAdapter::compareByTime);
        for (int i = 0; i < source.size(); i++) {
            // Drops the default acknowledgement when it is followed by another non-user entry,
            // except at the first and last index. Removing i - 1 shifts the list left, so i steps
            // back to stay on the same entry.
            if ((i != 0) && (i < source.size() - 1)
                    && !"-1".equals(source.get(i).getWorkerid())
                    && !"-1".equals(source.get(i - 1).getWorkerid())
                    && defaultReply.equals(source.get(i - 1).getReply_content())) {
                source.remove(i - 1);
                i--;
            }

            // An entry carrying an attachment gets a copy right after it with the same worker id,
            // names, user id and attachment but no reply content, so its pictures get a row of
            // their own on the same side. Incrementing i before the insert places the copy just
            // after the original, and the loop's own increment then steps past it. Example: [A
            // with attachment, B] becomes [A, A', B], and the next check is on B.
            if (!source.get(i).isEmptyReplyAttachment()) {
                QuestionDetailsList attach = new QuestionDetailsList();
                attach.setWorkerid(source.get(i).getWorkerid());
                attach.setReply_attachment(source.get(i).getReply_attachment());
                attach.setUsername(source.get(i).getUsername());
                attach.setUserid(source.get(i).getUserid());
                attach.setWorkername(source.get(i).getWorkername());
                // skip the inserted attachment entry on the next iteration
                i++;
                source.add(i, attach);
            }
        }
        return source;
    }

    /**
     * Compares add times as plain strings, so the order is chronological only when every time uses
     * the same fixed-width, most-significant-first format; empty times sort first.
     */
    private static int compareByTime(QuestionDetailsList list1, QuestionDetailsList list2) {
        if (TextUtils.isEmpty(list1.getAddtime())) return TextUtils.isEmpty(list2.getAddtime()) ? 0 : -1;
        if (TextUtils.isEmpty(list2.getAddtime())) return 1;
        return list1.getAddtime().compareTo(list2.getAddtime());
    }

    /**
     * Adds a live message without re-sorting or filtering: the item, then its attachment copy
     * built as in normalizeItems, then the optional extra entry, all at the end. Creates the list
     * on first use.
     */
    public void appendItem(QuestionDetailsList item, QuestionDetailsList append) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        if (!item.isEmptyReplyAttachment()) {
            QuestionDetailsList attach = new QuestionDetailsList();
            attach.setWorkerid(item.getWorkerid());
            attach.setReply_attachment(item.getReply_attachment());
            attach.setUsername(item.getUsername());
            attach.setUserid(item.getUserid());
            attach.setWorkername(item.getWorkername());
            items.add(attach);
        }
        if (append != null) {
            items.add(append);
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    /**
     * Returns null only when no list has been set; an out-of-range position throws from
     * ArrayList.get.
     */
    public QuestionDetailsList getDetail(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsViewHolder holder;
        // Inflates the shared row layout once per new view and caches its children in the holder;
        // the parent's context is kept for bindItem's dp conversions, colors and account lookup.
        if (convertView == null) {
            context = parent.getContext();
            holder = new DetailsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question_details, null);
            holder.timeView = convertView.findViewById(R.id.time_tv);
            holder.sureView = convertView.findViewById(R.id.sure_tv);
            holder.gridView = convertView.findViewById(R.id.select_grid_view);
            holder.ratingBar = convertView.findViewById(R.id.question_star);
            holder.leftLayout = convertView.findViewById(R.id.layout_left);
            holder.leftIcon = convertView.findViewById(R.id.left_icon);
            holder.leftNameView = convertView.findViewById(R.id.left_name_tv);
            holder.leftContentView = convertView.findViewById(R.id.left_content_tv);
            holder.rightLayout = convertView.findViewById(R.id.layout_right);
            holder.rightIcon = convertView.findViewById(cn.udesk.R.id.right_icon);
            holder.rightNameView = convertView.findViewById(R.id.right_name_tv);
            holder.rightContentView = convertView.findViewById(R.id.right_content_tv);
            holder.rightPicLayout = convertView.findViewById(R.id.right_pic_layout);
            holder.rightPicView = convertView.findViewById(R.id.right_pic_iv);
            holder.rightPicNumView = convertView.findViewById(R.id.right_pic_num_tv);
            holder.leftPicLayout = convertView.findViewById(R.id.left_pic_layout);
            holder.leftPicView = convertView.findViewById(R.id.left_pic_iv);
            holder.leftPicNumView = convertView.findViewById(R.id.left_pic_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (DetailsViewHolder) convertView.getTag();
        }

        QuestionDetailsList detail = getDetail(position);

        // Row kind is chosen in this priority: a close state above -1 gives a notice (5) or, for
        // state 2, a follow-up (6); a positive star rank gives the rating row (4); worker id "-1"
        // marks the user's own entry, shown as text (0) or as pictures only (1); anything else is
        // a reply, shown as text (2) or as pictures only (3).
        if (detail.getCloseState() > -1) {
            if (detail.getCloseState() == 2) bindItem(6, holder, position, detail);
            else bindItem(5, holder, position, detail);
        } else if (detail.getStarRank() > 0) {
            bindItem(4, holder, position, detail);
        } else if (TextUtils.equals("-1", detail.getWorkerid())) {
            if (detail.isEmptyReplyContent()) {
                bindItem(1, holder, position, detail);
            } else {
                bindItem(0, holder, position, detail);
            }
        } else {
            if (detail.isEmptyReplyContent()) {
                bindItem(3, holder, position, detail);
            } else {
                bindItem(2, holder, position, detail);
            }
        }

        return convertView;
    }

    @SuppressLint("DefaultLocale")
    private void bindItem(int viewType, DetailsViewHolder holder, int position, QuestionDetailsList detail) {
        if (viewType <= -1 || holder == null || position >= items.size() || detail == null) return;
        // Time header: the first row, rating rows and follow-ups always show the time; at other
        // positions picture-only rows and notices hide it, and text rows show it only when the gap
        // from the previous entry exceeds the threshold. Example: a gap of 240,000 ms exceeds
        // 180,000 and shows the time, while 120,000 hides it.
        if (position != 0 && viewType != 4 && viewType != 6) {
            if (viewType == 1 || viewType == 3 || viewType == 5) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                long timeDiff = TimeUtils.getTimeDiff(getDetail(position - 1).getAddtime(), detail.getAddtime());
                if (timeDiff > timeThresholdMs) {
                    holder.timeView.setText(detail.getTime());
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.timeView.setText(detail.getTime());
            holder.timeView.setVisibility(View.VISIBLE);
        }
        // Handlers are set again on every bind so a recycled row reports the entry it now shows;
        // both sides forward to the same listener.
        if (listener != null) {
            holder.leftPicView.setOnClickListener(v -> onLeftPicClick(detail, v));
            holder.rightPicView.setOnClickListener(v -> onRightPicClick(detail, v));
        }
        // Without a time header, both bubbles get a 14 dp top margin, 60 dp on the side away from
        // their owner and 12 dp on their own side.
        if (holder.timeView.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLeft.setMargins(DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 14.0F), DensityUtil.dp2px(context, 60.0F), 0);
            LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsRight.setMargins(DensityUtil.dp2px(context, 60.0F), DensityUtil.dp2px(context, 14.0F), DensityUtil.dp2px(context, 12.0F), 0);
            holder.leftLayout.setLayoutParams(layoutParamsLeft);
            holder.rightLayout.setLayoutParams(layoutParamsRight);
        }
        // Replaces one worker display name with a generic label on the stored entry itself, so the
        // change persists for later binds.
        if ("帮考网_老师".equals(detail.getWorkername())) {
            detail.setWorkername("答疑老师");
        }
        switch (viewType) {
            case 0:
            case 6:
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightContentView.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
                holder.rightNameView.setText(detail.getUsername());
                // API 24 and above take the explicit legacy mode flag; older versions only offer
                // the one-argument form.
                Spanned htmlPlus = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(HtmlUtils.cleanHtml(detail.getReply_content()), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(HtmlUtils.cleanHtml(detail.getReply_content()));

                if (viewType == 6) {
                    SpannableString ss = new SpannableString(htmlPlus);
                    // Colors the text from the first 【 to the last 】 inclusive, which is why
                    // place2 + 1 is used as the exclusive end; in "a【b】c" the span covers indices
                    // 1 to 3.
                    int place1 = ss.toString().indexOf("【");
                    int place2 = ss.toString().lastIndexOf("】");
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gFE3E24)), place1, place2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.rightContentView.setText(ss);
                } else {
                    holder.rightContentView.setText(htmlPlus);
                }
                break;
            case 1:
                holder.leftLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.GONE);
                holder.rightContentView.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightPicLayout.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
                holder.rightNameView.setText(detail.getUsername());
                holder.rightPicView.setImageUrl(detail.getFirstPicUrl(), App.imageLoader);
                // Thumbnail shows the first picture and the total picture count; DefaultLocale is
                // suppressed because String.format uses the default locale here.
                holder.rightPicNumView.setText(String.format("共%d张", detail.getPicCount()));
                break;
            case 2:
                holder.rightLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.leftContentView.setVisibility(View.VISIBLE);
                holder.leftIcon.setDefaultImageResId(R.mipmap.applog);
                holder.leftNameView.setText(detail.getWorkername());
                Spanned html = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(HtmlUtils.cleanHtml(detail.getReply_content()), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(HtmlUtils.cleanHtml(detail.getReply_content()));
                holder.leftContentView.setText(html);
                break;
            case 3:
                holder.rightLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.GONE);
                holder.leftContentView.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.leftPicLayout.setVisibility(View.VISIBLE);
                holder.leftIcon.setDefaultImageResId(R.mipmap.applog);
                holder.leftNameView.setText(detail.getWorkername());
                holder.leftPicView.setImageUrl(detail.getFirstPicUrl(), App.imageLoader);
                holder.leftPicNumView.setText(String.format("共%d张", detail.getPicCount()));
                break;
            case 4:
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setClickable(false);
                holder.ratingBar.setStar(detail.getStarRank());
                holder.gridView.setVisibility(View.VISIBLE);
                // A new grid adapter is built on each bind from the shared star list, so the grid
                // reflects whatever addRating or setItemsWithExtras set last.
                holder.gridView.setAdapter(new PicGridAdapter(context, stars));
                break;
            case 5:
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.sureView.setVisibility(View.VISIBLE);
                // Close state 1 shows the confirmed-completion text and 0 shows the
                // closed-question text.
                if (detail.getCloseState() == 1) {
                    holder.sureView.setText("我已确认完成此提问");
                } else if (detail.getCloseState() == 0) {
                    holder.sureView.setText("我已关闭本次提问");
                }
                break;
            default:
                break;
        }
    }

    private void onLeftPicClick(QuestionDetailsList detail, View v) {
        listener.onPicClick(v, detail);
    }

    private void onRightPicClick(QuestionDetailsList detail, View v) {
        listener.onPicClick(v, detail);
    }

    /**
     * Views of the one row layout that every row kind shares; bindItem toggles their visibility
     * for each kind.
     */
    class DetailsViewHolder {
        private TextView timeView;
        private TextView sureView;
        private MyGridView gridView;
        private FullRatingBar ratingBar;

        private View leftLayout;
        private CircleNetworkImage leftIcon;
        private TextView leftNameView;
        private AutoLineSpaceTextView leftContentView;

        private View rightLayout;
        private CircleNetworkImage rightIcon;
        private TextView rightNameView;
        private AutoLineSpaceTextView rightContentView;

        private View rightPicLayout;
        private SelectNetWorkImage rightPicView;
        private TextView rightPicNumView;

        private View leftPicLayout;
        private SelectNetWorkImage leftPicView;
        private TextView leftPicNumView;
    }

    /**
     * Receives the tapped picture view and the entry it belongs to, for either side of the
     * conversation.
     */
    public interface OnPicClickListener {
        void onPicClick(View view, QuestionDetailsList details);
    }
}

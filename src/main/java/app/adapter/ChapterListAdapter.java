/*
 * Feeds a RecyclerView with chapter cards built from ChapterStudyInfo entries, each showing one of
 * three rotating background images, a title, a unit count, study progress and a study button.
 * onCreateViewHolder builds a ChapterHolder through inflateHolder, which also records the parent's
 * context. onBindViewHolder hands each position to bindHolder, which reads that context for button
 * drawables and colours. Taps on a study button go to the listener registered with
 * setOnItemClickListener, which receives the chapter id.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.ChapterStudyInfo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this copy: setChapters replaces its contents rather than keeping the
     * caller's list, so later changes to that list are not seen until setChapters runs again.
     */
    private List<ChapterStudyInfo> chapters = new ArrayList<>();
    /**
     * Set in inflateHolder and read by bindHolder, so a holder must be created before any bind;
     * the RecyclerView's create-then-bind order provides this.
     */
    private Context context;
    private OnItemClickListener listener = null;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterHolder chapterHolder = (ChapterHolder) holder;
        bindHolder(chapterHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public void setChapters(List<ChapterStudyInfo> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public ChapterHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chapter_subject, viewGroup, false);
        ChapterHolder subjectHolder = new ChapterHolder(view);
        return subjectHolder;
    }

    private static int[] itemBackgrounds = {R.mipmap.chapter_list_item1_bg, R.mipmap.chapter_list_item2_bg, R.mipmap.chapter_list_item3_bg,};

    public void bindHolder(ChapterHolder holder, int position) {
        ChapterStudyInfo chapter = chapters.get(position);
        // Backgrounds cycle every three rows: position 4 gives mod 1 and the second image, and
        // position 6 gives mod 0 and the first.
        int mod = position % 3;
        if (mod == 0) {
            holder.icon.setImageResource(itemBackgrounds[0]);
        } else if (mod == 1) {
            holder.icon.setImageResource(itemBackgrounds[1]);
        } else {
            holder.icon.setImageResource(itemBackgrounds[2]);
        }
        // The short title is used when present; an empty or null one falls back to the full title.
        if (!TextUtils.isEmpty(chapter.getShortTitle())) {
            holder.nameView.setText(chapter.getShortTitle());
        } else {
            holder.nameView.setText(chapter.getTitle());
        }
        holder.numberView.setText("共" + chapter.getTotalUnit() + "章 ｜");

        // Any non-zero rate, for example 40, shows the studied percentage with the continue-style
        // button; exactly 0 shows the not-studied label with the start-style button. Every field
        // is set in both branches, so a recycled holder carries nothing over.
        if (chapter.getStudyRate() != 0) {
            holder.percentageView.setText("已学习" + chapter.getStudyRate() + "%");
            holder.studyButton.setBackground(context.getResources().getDrawable(
                    R.drawable.shape_commodity_details_joinvip_btn));
            holder.studyButton.setTextColor(context.getResources().getColor(
                    R.color.gffffff));
            holder.studyButton.setText("继续学习");
        } else {
            holder.percentageView.setText("未学习");
            holder.studyButton.setBackground(context.getResources().getDrawable(
                    R.drawable.shape_fc2_commodity_details_btn));
            holder.studyButton.setTextColor(context.getResources().getColor(
                    R.color.gfdc936));
            holder.studyButton.setText("马上学习");
        }
        // Each bind replaces the button's listener with one that captures this chapter, so a
        // recycled button reports the id of the chapter it now shows. The tap is first reported to
        // VdsAgent and is ignored when no listener is set.
        holder.studyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.OnItemClick(v, chapter.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    class ChapterHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView numberView;
        TextView percentageView;
        TextView studyButton;

        public ChapterHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_chaptername);
            numberView = itemView.findViewById(R.id.item_chapterNumber);
            percentageView = itemView.findViewById(R.id.item_chapterPercentage);
            studyButton = itemView.findViewById(R.id.item_study);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void OnItemClick(View view, String id);
    }
}

/*
 * Binds a grid whose cells take one of three forms chosen by displayType. Type 1 lists exam titles
 * from an ExamByCategory and colors the selected one. Types 2 and 3 show numbered answer-card
 * cells whose background and text color follow each card's state string. The four-argument
 * constructor supplies the category that type 1 needs; when a category is present, getCount and
 * getItem read its exam list instead of the cards. Rows are recycled through a holder stored in
 * the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.bean.ExamByCategory;
import com.prisavan.bean.SelectCourseGridData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 考试栏目GridiView适配器
 */
public class ExamGridAdapter2 extends BaseAdapter {

    /**
     * Starts at 0, so the first exam is highlighted before any selection is made.
     */
    private int selectedPosition=0;
    /**
     * 1 shows exam titles, 2 shows done/undone cards and 3 shows practice-result cards; with any
     * other value the inflated cell is left unbound.
     */
    private int displayType = 1;
    private List<SelectCourseGridData> cards;
    private LayoutInflater inflater;
    private ExamByCategory examCategory;
    private Context context;

    public ExamGridAdapter2(int displayType , Context context, List<SelectCourseGridData> cards) {
        this.cards=cards;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.displayType = displayType;
    }

    public ExamGridAdapter2(int displayType , Context context, List<SelectCourseGridData> cards, ExamByCategory examCategory) {
        this.cards=cards;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.displayType = displayType;
        this.examCategory = examCategory;
    }

    /**
     * Invalidating the data makes the grid rebuild its cells so the new highlight is drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // When a category was given, its exam list takes precedence over the cards, whatever the
        // displayType.
        if(examCategory == null) {
            return cards!=null ? cards.size() : 0;
        } else {
            return examCategory.getExamList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        // With no category and no cards, the position itself is returned as the item.
        if(examCategory == null) {
            return cards!=null ? cards.get(position) : position;
        } else {
            return examCategory.getExamList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        View view;
        if (convertView==null){
            holder=new GridViewHolder();
            view=inflater.inflate(R.layout.adapter_select_course_choose_fragment,null);

            holder.numView = view.findViewById(R.id.id_num);
            holder.toolsLayout = view.findViewById(R.id.id_rl_tools);
            holder.contextView = (TextView) view.findViewById(R.id.id_context);

            view.setTag(holder);
        }else{
            holder = (GridViewHolder) convertView.getTag();
            view=convertView;
        }
        // Type 1 reads examCategory, so it relies on the four-argument constructor; types 2 and 3
        // read cards at the same position.
        if(displayType == 1) {
            holder.toolsLayout.setVisibility(View.VISIBLE);
            holder.numView.setVisibility(View.GONE);
            holder.contextView.setText(examCategory.getExamList().get(position).getShorttitle());
            if (selectedPosition==position){
                holder.contextView.setTextColor(context.getResources().getColor(R.color.theme_home_bar_text));
            }else{
                holder.contextView.setTextColor(context.getResources().getColor(R.color.g333333));
            }
        } else if(displayType == 2)   {
            holder.toolsLayout.setVisibility(View.GONE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(cards.get(position).getTitle());
            // State "2" and the empty string both count as not done; every other state, including
            // "1", "3" and "4", gets the done style.
            if(cards.get(position).getCardState().equals("2") || cards.get(position).getCardState().equals("")){
                //没做
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.numView.setTextColor(context.getResources().getColor(R.color.g333333));
            }else{
                //做过
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                holder.numView.setTextColor(context.getResources().getColor(R.color.gffffff));
            }

        }  else if(displayType == 3)  {
            holder.toolsLayout.setVisibility(View.GONE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(cards.get(position).getTitle());

            // The states map in turn: "3" and "4" get the first and second card styles, "2" or
            // empty gets the plain style, and "1" gets the third card style with its own text
            // color; any other state changes neither background nor text color.
            if (cards.get(position).getCardState().equals("3")){
                 //全对
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_choose_card_one);
                holder.numView.setTextColor(context.getResources().getColor(R.color.gffffff));
            } else if(cards.get(position).getCardState().equals("4")){
                //错误1次
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_choose_card_two);
                holder.numView.setTextColor(context.getResources().getColor(R.color.gffffff));
            }else if(cards.get(position).getCardState().equals("2") || cards.get(position).getCardState().equals("")){
                //未练习
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.numView.setTextColor(context.getResources().getColor(R.color.g333333));
            }else if(cards.get(position).getCardState().equals("1")){
                //错误
                holder.numView.setBackgroundResource(R.drawable.shape_adapter_choose_card_three);
                holder.numView.setTextColor(context.getResources().getColor(R.color.ge93434));
            }
        }
        return view;
    }


    /**
     * Holds the title text used by type 1 and its wrapper, plus the number text used by types 2
     * and 3; each bind toggles which of the two is visible.
     */
    class GridViewHolder {
        RelativeLayout toolsLayout;
        TextView contextView;
        TextView numView;
    }

}

/*
 * Backs a single-choice list of subjects, where each row shows a title and a checkbox that mirrors
 * the item's state flag. Clicking a checkbox clears every flag, sets the clicked item's flag and
 * redraws, so after a click exactly one item is checked. getItems returns the same list so callers
 * can read the choice.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.bean.SelectCourseGridData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 专业适配器
 */
public class SubjectCheckAdapter extends BaseAdapter {

	private List<SelectCourseGridData> items;
	private LayoutInflater inflater;
	private Context context;

	public SubjectCheckAdapter(List<SelectCourseGridData> result, Context context) {
		
		this.items = result;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	public List<SelectCourseGridData> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubjectViewHolder vh;		
		if (convertView == null) {
			vh=new SubjectViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_choose_upgrade_subjects, parent, false);
			convertView.setTag(vh);
		}else{
			vh=(SubjectViewHolder) convertView.getTag();
		}

		// Views are looked up again on every call, so a reused holder always points at this row's
		// views.
		vh.titleView = (TextView) convertView.findViewById(R.id.id_title);
		vh.checkBox = (CheckBox) convertView.findViewById(R.id.id_choose_btn);

		vh.titleView.setText(items.get(position).getTitle());
		// The checkbox is always reset from the item's flag, because rows are recycled.
		vh.checkBox.setChecked(items.get(position).isState());

		vh.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// findViewById on the clicked view returns the checkbox itself. Forcing it checked
				// keeps a tap on the already chosen item from unchecking it.
				CheckBox box = (CheckBox) v
						.findViewById(R.id.id_choose_btn);
				for (int i = 0; i < items.size(); i++) {
					if (position == i) {
						box.setChecked(true);						
					}
					// Every flag, the clicked one included, is cleared before the clicked item is
					// set true below.
					items.get(i).setState(false);
				}
				items.get(position).setState(true);
				// Redraws all rows so that the previously checked box turns off.
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	// 嵌套类定义
	public class SubjectViewHolder {
		TextView titleView;
		public CheckBox checkBox;
	}
}

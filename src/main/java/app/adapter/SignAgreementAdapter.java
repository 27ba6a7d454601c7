/*
 * Lists the user's agreements, one row per entry, showing the course name followed by the course
 * type. Tapping a row opens SignAgreementDetailsActivity with that agreement's id. setAgreements
 * replaces the rows. Each getView call looks up its views and installs a fresh click listener for
 * that position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.bean.MyAgreement;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的协议的列表适配器
 */
public class SignAgreementAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount works before any data is set.
     */
    private List<MyAgreement> agreements = new ArrayList<>();
    private Context context;

    public SignAgreementAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into this adapter's own list, so later changes to the caller's list do
     * not alter the rows. A null argument makes addAll throw.
     */
    public void setAgreements(List<MyAgreement> agreements) {
        this.agreements.clear();
        this.agreements.addAll(agreements);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return agreements.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SignAgreementViewHolder holder;
        if (convertView == null) {
            holder = new SignAgreementViewHolder();
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.signe_fragment_adapter_item, null);
            convertView.setTag(holder);
        } else {
            holder = (SignAgreementViewHolder) convertView.getTag();
        }

        // The views are looked up on every bind rather than being cached in the holder.
        holder.title = convertView.findViewById(R.id.agreement_title_tv);
        holder.title.setText(agreements.get(position).getCoursename()
            + agreements.get(position).getCoursetype());

        holder.container = convertView.findViewById(R.id.signe_rl);
        // A new listener is set on each bind and captures this position, so a recycled row opens
        // the agreement it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context,
                    SignAgreementDetailsActivity.class);
                // The id travels under the "Agreementid" key, and the receiving screen must read
                // that same key.
                intent.putExtra("Agreementid",
                    agreements.get(position).getAgreementid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class SignAgreementViewHolder {

        private TextView title;
        private RelativeLayout container;
    }

}

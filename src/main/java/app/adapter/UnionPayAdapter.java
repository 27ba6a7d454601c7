/*
 * Feeds a list of UnionPay banks to an AdapterView, showing each bank's name and icon. getView
 * reuses recycled rows through a holder stored as the view's tag. It loads the remote icon with a
 * local icon, chosen from the bank code, as both placeholder and error image.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.UnionPay;
import com.prisavan.utils.IconResolver;
import com.cloudquestionbank_erjian.R;

import imageloader.ImageLoader2;

import java.util.ArrayList;

public class UnionPayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UnionPay> bankList;

    public UnionPayAdapter(Context context, ArrayList<UnionPay> bankList) {
        this.context = context;
        this.bankList = bankList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the AdapterView requests no row for getBank to look
        // up.
        return bankList == null ? 0 : bankList.size();
    }

    public UnionPay getBank(int position) {
        return bankList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBank(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnionPayViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            viewHolder = new UnionPayViewHolder();
            convertView = inflater.inflate(R.layout.item_unionpay_bank, null);
            viewHolder.bankImage = convertView.findViewById(R.id.bank_image);
            viewHolder.bankNameView = convertView.findViewById(R.id.lbl_unionpay_bank_name);
            // The holder is stored as the row's tag, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UnionPayViewHolder) convertView.getTag();
        }

        UnionPay unionPay = getBank(position);
        // The bank code is trimmed before IconResolver maps it, so surrounding whitespace does not
        // change the fallback icon shown while loading or when loading fails.
        ImageLoader2.with(context).load(unionPay.getIcon()).error(IconResolver.getBankIcon(unionPay.getBankcode().trim())).placeholder(IconResolver.getBankIcon(unionPay.getBankcode().trim())).into(viewHolder.bankImage);
        viewHolder.bankNameView.setText(unionPay.getBankname());
        return convertView;
    }

    class UnionPayViewHolder {
        ImageView bankImage;
        TextView bankNameView;
    }
}

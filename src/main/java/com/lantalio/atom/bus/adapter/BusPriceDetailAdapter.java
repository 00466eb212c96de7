/*
 * Lists an order's price lines as rows, each with a title and a description. getView inflates a
 * row on first use and caches its two text views in the tag; it reuses them for recycled rows and
 * then writes the current line's text. setData replaces the list and redraws.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;

import java.util.List;

public class BusPriceDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Must be non-null, since getCount and getView read it directly.
     */
    private List<BusOrderDetailResult.PriceInfo> mPriceInfos;

    public BusPriceDetailAdapter(Context context,List<BusOrderDetailResult.PriceInfo> priceInfos){
        this.mContext = context;
        this.mPriceInfos = priceInfos;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPriceInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mPriceInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means a new row; otherwise the holder cached in its tag is reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.atom_bus_view_item_priceinfo, parent, false);

            holder = new ViewHolder();

            holder.tv_priceName = (TextView) convertView.findViewById(R.id.tv_priceName);
            holder.tv_priceDes = (TextView) convertView.findViewById(R.id.tv_priceDes);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BusOrderDetailResult.PriceInfo priceInfo = mPriceInfos.get(position);
        // Empty title or description clears the text, so a recycled row shows no old text.
        if(!TextUtils.isEmpty(priceInfo.title)){
            holder.tv_priceName.setText(priceInfo.title);
        } else {
            holder.tv_priceName.setText("");
        }
        if(!TextUtils.isEmpty(priceInfo.desc)){
            holder.tv_priceDes.setText(priceInfo.desc);
        } else {
            holder.tv_priceDes.setText("");
        }



        return convertView;
    }

    /**
     * Swaps the list reference and notifies the list so it asks for new rows.
     */
    public void  setData(List<BusOrderDetailResult.PriceInfo> priceInfos){
        this.mPriceInfos = priceInfos;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's two text views.
     */
    public static class ViewHolder {
        private TextView tv_priceName;
        private TextView tv_priceDes;
    }
}

/*
 * Shows insurance options as a single-choice list. Each row displays an option's instruction and
 * tip, hiding either one when it is empty, and shows a check mark only on the entry whose
 * isSelected flag is set. setSelected writes those flags on the list and refreshes, so the
 * selection lives in the data objects rather than in the views. setData swaps in a new list.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;

import java.util.List;

public class BusInsuranceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount and getView read this directly, so it must not be null.
     */
    private List<BusOrderBookingResult.Insurance> mInsurances;

    public BusInsuranceAdapter(Context context,
                                       List<BusOrderBookingResult.Insurance> insurances) {
        mContext = context;
        mInsurances = insurances;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mInsurances.size();
    }

    @Override
    public Object getItem(int position) {
        return mInsurances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are found once per inflated row and cached in the ViewHolder stored as its tag;
        // recycled rows reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.atom_bus_insurance_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.atom_train_insurance_tv_context = (TextView) convertView
                    .findViewById(R.id.atom_train_insurance_tv_context);
            viewHolder.atom_train_insurance_tv_des = (TextView) convertView
                    .findViewById(R.id.atom_train_insurance_tv_des);
            viewHolder.atom_train_rob_ic_checkbox = (ImageView) convertView
                    .findViewById(R.id.atom_train_rob_ic_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BusOrderBookingResult.Insurance insurance = mInsurances.get(position);
        if (!TextUtils.isEmpty(insurance.price)){
            viewHolder.atom_train_insurance_tv_context.setText(insurance.price);
        }
        // The context line shows the instruction when it is present and is hidden otherwise.
        if (!TextUtils.isEmpty(insurance.instruction)) {
            viewHolder.atom_train_insurance_tv_context.setVisibility(View.VISIBLE);
            viewHolder.atom_train_insurance_tv_context
                    .setText(insurance.instruction);
        } else {
            viewHolder.atom_train_insurance_tv_context.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(insurance.tip)) {
            viewHolder.atom_train_insurance_tv_des.setVisibility(View.VISIBLE);
            viewHolder.atom_train_insurance_tv_des.setText(insurance.tip);
        } else {
            viewHolder.atom_train_insurance_tv_des.setVisibility(View.GONE);
        }
        // Visibility is set in both branches, so a recycled row never keeps a previous check mark.
        if (insurance.isSelected) {
            viewHolder.atom_train_rob_ic_checkbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.atom_train_rob_ic_checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelected(int position) {
        // Negative or too-large positions fall back to the first entry: with three insurances,
        // setSelected(5) selects index 0. Every other entry is cleared, so at most one stays
        // selected.
        if (position < 0 || position > mInsurances.size()) {
            position = 0;
        }
        for (int i = 0; i < mInsurances.size(); i++) {
            if (i == position) {
                mInsurances.get(i).isSelected = true;
            } else {
                mInsurances.get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; the selection flags come from the new items.
     */
    public void setData(List<BusOrderBookingResult.Insurance> insurances) {
        mInsurances = insurances;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView atom_train_insurance_tv_context;
        private TextView atom_train_insurance_tv_des;
        private ImageView atom_train_rob_ic_checkbox;
    }
}

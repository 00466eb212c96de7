/*
 * Shows a list of order actions, each row displaying the action's menu label in a single text
 * view. setData swaps in a new list and redraws.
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
import com.lantalio.atom.bus.model.response.BusOrderAction;

import java.util.List;

public class BusOperationAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount and getView read this directly, so it must be non-null.
     */
    private List<BusOrderAction> mOperations;

    public BusOperationAdapter(Context context,
                               List<BusOrderAction> operations) {
        mContext = context;
        mOperations = operations;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mOperations.size();
    }

    @Override
    public Object getItem(int position) {
        return mOperations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The text view is looked up once per inflated row and cached in the ViewHolder set as its
        // tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.atom_bus_view_order_operation, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_operationName = (TextView) convertView
                    .findViewById(R.id.tv_operationName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows map one to one onto list positions, and getItem returns the same action object.
        BusOrderAction operation = mOperations.get(position);
        if (!TextUtils.isEmpty(operation.menu)) {
            viewHolder.tv_operationName.setText(operation.menu);
        }
        return convertView;
    }

    /**
     * The reference is kept rather than copied, so later changes to the caller's list show up on
     * the next redraw.
     */
    public void setData(List<BusOrderAction> operations) {
        mOperations = operations;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView tv_operationName;
    }
}

/*
 * Binds a list of delivery-address code/name pairs into rows built from a text-with-arrow layout,
 * each row showing only the entry's name.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.protocol.BusDeliveryAddressProtocol;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

/**
 * 配送地址 适配器
 */
public class BusAddressSelAdapter extends QSimpleAdapter<BusDeliveryAddressProtocol.Result.CodeAndName> {

    public BusAddressSelAdapter(Context context, List<BusDeliveryAddressProtocol.Result.CodeAndName> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_bus_text_arrow_item, parent);
        // Caches the text view in the row's tags, so bindView can fetch it with getViewFromTag
        // instead of searching the hierarchy on every bind.
        setIdToTag(view, R.id.text1);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, BusDeliveryAddressProtocol.Result.CodeAndName item, int position) {
        TextView tvName = (TextView) getViewFromTag(view, R.id.text1);
        // Only the name is displayed; the code is not used here.
        tvName.setText(item.name);
    }

}

/*
 * Fills six text views with a receiver order's name, express type, delivery way, address, zip code
 * and phone, and makes itself visible when it receives data.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class BusInsuranceDeliveryView extends LinearLayout {

    @From(R.id.atom_bus_tv_insur_receiver_name)
    private TextView atom_bus_tv_insur_receiver_name;
    @From(R.id.atom_bus_tv_insur_receiver_type)
    private TextView atom_bus_tv_insur_receiver_type;
    @From(R.id.atom_bus_tv_insur_receiver_way)
    private TextView atom_bus_tv_insur_receiver_way;
    @From(R.id.atom_bus_tv_insur_receiver_address)
    private TextView atom_bus_tv_insur_receiver_address;
    @From(R.id.atom_bus_tv_insur_receiver_zipcode)
    private TextView atom_bus_tv_insur_receiver_zipcode;
    @From(R.id.atom_bus_tv_insur_receiver_phone)
    private TextView atom_bus_tv_insur_receiver_phone;

    public BusInsuranceDeliveryView(Context context) {
        super(context);
        init();
    }

    public BusInsuranceDeliveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // The layout is attached to this view, and the @From fields are bound only after it
        // exists.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_insurance_delivery_detail, this);
        Injector.inject(this);
    }

    public void setData(BusOrderDetailResult.ReceiverOrder receiverOrder)
    {
        // A null receiver changes nothing: the view is not hidden and earlier texts stay. A caller
        // that wants the view hidden for missing data must hide it itself.
        if(receiverOrder != null)
        {
            // Shows the view before filling the fields, in case it was hidden by layout or caller.
            this.setVisibility(View.VISIBLE);
            atom_bus_tv_insur_receiver_name.setText(receiverOrder.name);
            atom_bus_tv_insur_receiver_type.setText(receiverOrder.expressType);
            atom_bus_tv_insur_receiver_way.setText(receiverOrder.expressWay);
            atom_bus_tv_insur_receiver_address.setText(receiverOrder.address);
            atom_bus_tv_insur_receiver_zipcode.setText(receiverOrder.zipCode);
            atom_bus_tv_insur_receiver_phone.setText(receiverOrder.phone);
        }
    }
}

/*
 * A tab item for one person: bindData stores a HeaderData, tags the view with it and shows its
 * disPlay text. The ITabItemView callbacks switch the check icon, the view's selected state and
 * the data's isSelect flag together. bindData has to run before getIden, onSelected or
 * onUnSelected, because they read headerData.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class TicketPersonView extends LinearLayout implements ITabItemView {

    private Context context;

    @From(R.id.atom_bus_ticket_person_item)
    private TextView tvName;

    @From(R.id.atom_bus_iv_select)
    private ImageView ivSelect;

    private HeaderData headerData;

    public TicketPersonView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public TicketPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }


    public void bindData(HeaderData headerData) {
        this.headerData = headerData;
        // Callers can get the bound HeaderData back through getTag().
        setTag(headerData);
        tvName.setText(headerData.disPlay);
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_ticket_person_view, this);
        // Injection fills tvName and ivSelect from the inflated layout, so it has to run after
        // inflate.
        Injector.inject(this);
    }

    @Override
    public String getIden() {
        // The identity is the position as text, so position 3 gives "3".
        return "" + headerData.position;
    }

    @Override
    public View getItemView() {
        return this;
    }

    @Override
    public void onSelected() {
        ivSelect.setVisibility(VISIBLE);
        setSelected(true);
        headerData.isSelect = true;
    }

    @Override
    public void onUnSelected() {
        ivSelect.setVisibility(GONE);
        headerData.isSelect = false;
        setSelected(false);
    }

    public static class HeaderData{
        public int position;
        public String name;
        public String phone;
        public String disPlay;
        public boolean isSelect;
    }
}

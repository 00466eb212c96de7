/*
 * Lists the passengers of one order in two row layouts, chosen by each passenger's type: a
 * traveller row, and a contact row that also shows a phone number. getView reuses a recycled row
 * by the class of its tag holder, or inflates the layout for the type and caches its views. It
 * then fills the name, the ID type and number, and an insurance note. When the host context is the
 * order detail activity, a tap on that note hands the insurance or gift-insurance object back to
 * the activity. setData swaps the list and asks the list to redraw.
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
import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

public class BusPassengerInfoAdapter extends BaseAdapter {

    /**
     * Used for inflating and, when it is a BusOrderDetailActivity, as the receiver of
     * insurance-note taps.
     */
    private Context mContext;
    /**
     * Read directly by every adapter method, so it must be non-null; setData replaces it.
     */
    private List<BusOrderDetailResult.Passenger> mPassengers;
    // 不是联系人
    public static final int ISNOTCONTACT = 0;

    // 是联系人
    public static final int ISCONTACT = 1;


    private LayoutInflater mInflater;

    public BusPassengerInfoAdapter(Context context, List<BusOrderDetailResult.Passenger> passengers){
        this.mContext = context;
        this.mPassengers = passengers;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Two layouts; getItemViewType returns passenger.type unchanged, so each type must be
     * ISNOTCONTACT (0) or ISCONTACT (1) to stay within this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mPassengers.get(position).type;
    }

    @Override
    public int getCount() {
        return mPassengers.size();
    }

    @Override
    public Object getItem(int position) {
        return mPassengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder variable that stays null is the one for the other type; the fill code below uses
     * only the holder matching itemViewType.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_isContact viewHolder_isContact = null;
        ViewHolder_isNotContact viewHolder_isNotContact = null;
        int itemViewType = getItemViewType(position);
        // Reuse depends on the ListView passing back a row of the same view type, so the tag's
        // holder class matches itemViewType.
        if (convertView != null) {
            if (convertView.getTag() instanceof ViewHolder_isContact) {
                viewHolder_isContact = (ViewHolder_isContact) convertView.getTag();
            } else if (convertView.getTag() instanceof ViewHolder_isNotContact) {
                viewHolder_isNotContact = (ViewHolder_isNotContact) convertView.getTag();
            }
        } else {
            // A type other than 0 or 1 inflates nothing here.
            if (itemViewType == ISNOTCONTACT) {
                convertView = mInflater.inflate(R.layout.atom_bus_view_person_passage, parent, false);
                viewHolder_isNotContact = new ViewHolder_isNotContact();
                viewHolder_isNotContact.tv_ticket_holder_name = (TextView) convertView.findViewById(R.id.tv_ticket_holder_name);
                viewHolder_isNotContact.tv_IDCard_des = (TextView) convertView.findViewById(R.id.tv_IDCard_des);
                viewHolder_isNotContact.tv_IDCard = (TextView) convertView.findViewById(R.id.tv_IDCard);
                viewHolder_isNotContact.tv_insurance_faq = (TextView) convertView.findViewById(R.id.tv_insurance_faq);
                convertView.setTag(viewHolder_isNotContact);
            }
            else if (ISCONTACT == itemViewType) {
                convertView = mInflater.inflate(R.layout.atom_bus_view_person_contacts, parent, false);
                viewHolder_isContact = new ViewHolder_isContact();
                viewHolder_isContact.tv_contactsName = (TextView) convertView.findViewById(R.id.tv_contactsName);
                viewHolder_isContact.tv_IDCard_des = (TextView) convertView.findViewById(R.id.tv_IDCard_des);
                viewHolder_isContact.tv_IDCard = (TextView) convertView.findViewById(R.id.tv_IDCard);
                viewHolder_isContact.tv_phone_des = (TextView) convertView.findViewById(R.id.tv_phone_des);
                viewHolder_isContact.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                viewHolder_isContact.tv_insurance_faq = (TextView) convertView.findViewById(R.id.tv_insurance_faq);
                convertView.setTag(viewHolder_isContact);
            }
        }

        final BusOrderDetailResult.Passenger passenger = mPassengers.get(position);

        if (passenger != null) {
            if(itemViewType == ISNOTCONTACT){
                // Each field is written only when its value is present; an empty value skips the
                // setText call.
                if(!TextUtils.isEmpty(passenger.name)){
                    viewHolder_isNotContact.tv_ticket_holder_name.setText(passenger.name);
                }
                // The ID line is filled only when the type description and the display number are
                // both present.
                if(!TextUtils.isEmpty(passenger.certTypeDes) && passenger.certNoObj != null && !TextUtils.isEmpty(passenger.certNoObj.display)){
                    viewHolder_isNotContact.tv_IDCard_des.setText(passenger.certTypeDes);
                    viewHolder_isNotContact.tv_IDCard.setText(passenger.certNoObj.display);
                }

                // Paid insurance takes priority over gift insurance; when neither has instruction
                // text, the note is hidden.
                if (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction)) {
                    viewHolder_isNotContact.tv_insurance_faq.setText(passenger.insurance.instruction);
                    // The click handler is attached only when the context is the order detail
                    // activity, which receives the insurance object.
                    if (mContext instanceof BusOrderDetailActivity) {
                        viewHolder_isNotContact.tv_insurance_faq.setOnClickListener(new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4Insurance(passenger.insurance);
                            }
                        });
                    }
                    viewHolder_isNotContact.tv_insurance_faq.setVisibility(View.VISIBLE);
                } else if (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) {
                    viewHolder_isNotContact.tv_insurance_faq.setText(passenger.insuranceGift.instruction);
                    if (mContext instanceof BusOrderDetailActivity) {
                        viewHolder_isNotContact.tv_insurance_faq.setOnClickListener(new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4InsuranceGift(passenger.insuranceGift);
                            }
                        });
                    }
                    viewHolder_isNotContact.tv_insurance_faq.setVisibility(View.VISIBLE);
                } else {
                    viewHolder_isNotContact.tv_insurance_faq.setVisibility(View.GONE);
                }
            }
            if(ISCONTACT == itemViewType){
                if(!TextUtils.isEmpty(passenger.name)){
                    viewHolder_isContact.tv_contactsName.setText(passenger.name);
                }
                if(!TextUtils.isEmpty(passenger.certTypeDes) && passenger.certNoObj != null && !TextUtils.isEmpty(passenger.certNoObj.display)){
                    viewHolder_isContact.tv_IDCard_des.setText(passenger.certTypeDes);
                    viewHolder_isContact.tv_IDCard.setText(passenger.certNoObj.display);
                }
                if(!TextUtils.isEmpty(passenger.phone)){
                    viewHolder_isContact.tv_phone_des.setText("手机号");

                    // Example "13812345678": the space at 3 gives "138 12345678", then the space
                    // at 8, counted after the first space, gives "138 1234 5678". Under 3 digits
                    // the first insert throws and the number shows unchanged; with 3 to 6 digits
                    // only the first space is added.
                    StringBuffer stringBuffer = new StringBuffer(passenger.phone);
                    try{// group digits as 3-4-4
                        stringBuffer.insert(3, " ");
                        stringBuffer.insert(8, " ");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    viewHolder_isContact.tv_phone.setText(stringBuffer.toString());
                }
                // Same insurance or gift-insurance choice as in the traveller row.
                if (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction)) {
                    viewHolder_isContact.tv_insurance_faq.setText(passenger.insurance.instruction);
                    if (mContext instanceof BusOrderDetailActivity) {
                        viewHolder_isContact.tv_insurance_faq.setOnClickListener(new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4Insurance(passenger.insurance);
                            }
                        });
                    }
                    viewHolder_isContact.tv_insurance_faq.setVisibility(View.VISIBLE);
                } else if (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) {
                    viewHolder_isContact.tv_insurance_faq.setText(passenger.insuranceGift.instruction);
                    if (mContext instanceof BusOrderDetailActivity) {
                        viewHolder_isContact.tv_insurance_faq.setOnClickListener(new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4InsuranceGift(passenger.insuranceGift);
                            }
                        });
                    }
                    viewHolder_isContact.tv_insurance_faq.setVisibility(View.VISIBLE);
                } else {
                    viewHolder_isContact.tv_insurance_faq.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference, not its contents, then redraws the list.
     */
    public void  setData(List<BusOrderDetailResult.Passenger> passengers){
        this.mPassengers = passengers;
        notifyDataSetChanged();
    }

    /**
     * Views of a traveller row, inflated from the person layout.
     */
    private static class ViewHolder_isNotContact {

        public TextView tv_ticket_holder_name;
        public TextView tv_IDCard_des;
        public TextView tv_IDCard;
        public TextView tv_insurance_faq;
    }

    /**
     * Views of a contact row, which adds the phone label and number.
     */
    private static class ViewHolder_isContact {

        public TextView tv_contactsName;
        public TextView tv_IDCard_des;
        public TextView tv_IDCard;
        public TextView tv_phone_des;
        public TextView tv_phone;

        public TextView tv_insurance_faq;
    }
}

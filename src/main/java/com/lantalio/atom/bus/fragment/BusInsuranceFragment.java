/*
 * Lets the user pick one insurance option from a list passed in the fragment arguments, choose
 * whether an invoice is mailed, edit the mailing receiver, and hand the choice back to the caller.
 * The receiver is held in two forms kept in step: receiverInfo, which is shown, checked and
 * returned, and address, an InvoiceAddress passed to and read back from the delivery address
 * screen. refreshAddress redraws the price-dependent section, the delivery text and the receiver
 * summary, and runs after each change to the selection, the switch or the receiver. The title bar
 * confirm button checks the agreement box and, when delivery is on, the receiver fields before
 * returning the result. Tapping the agreement text sends a FAQ request whose response comes back
 * through onMsgSearchComplete.
 */
package com.lantalio.atom.bus.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusDeliveryAddressActivity;
import com.lantalio.atom.bus.adapter.BusInsuranceAdapter;
import com.lantalio.atom.bus.common.utils.ArrayUtil;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.InvoiceAddress;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.FullScreenDialogUtils;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.view.common.OnOffButton;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class BusInsuranceFragment extends BaseBusFragmentWithTitleBar implements OnOffButton.OnCheckedChangeListener {
    public static final String INSURANCES = "insurances";
    public static final String RECEIVER = "receiverInfo";
    /**
     * Request code for the delivery address screen; onActivityResult only acts on results that
     * carry this code.
     */
    private static final int REQUEST_CODE_RECEIVER_INFO = 0x36;

    @From(R.id.lv_insurances)
    private LinearListView lv_insurances;
    @From(R.id.atom_bus_order_insurance_bt_need_delivery)
    private OnOffButton bt_need_delivery;
    @From(R.id.atom_bus_order_insurance_rl_address_layout)
    private RelativeLayout rl_address_layout;
    @From(R.id.atom_bus_Insurance_broker_agreement)
    private TextView mAtom_bus_Insurance_broker_agreement;
    @From(R.id.atom_bus_btn_check)
    private CheckBox mAtom_bus_btn_check;
    @From(R.id.layout_atom_bus_Insurance_broker_agreement)
    private LinearLayout layout_atom_bus_Insurance_broker_agreement;
    @From(R.id.tv_insurance_desc)
    private TextView tv_insurance_desc;
    @From(R.id.ll_insurance_edit)
    private LinearLayout ll_insurance_edit;

    @From(R.id.atom_bus_order_tv_insurance_title)
    private TextView tv_insurance_title;
    @From(R.id.atom_bus_order_tv_insurance_sub)
    private TextView tv_insurance_sub;
    @From(R.id.atom_bus_tv_order_insurance_passenger_name)
    private TextView tv_insurance_passenger_name;
    @From(R.id.atom_bus_order_tv_insurance_passenger_address)
    private TextView tv_insurance_passenger_address;

    /**
     * Picker-side copy of the receiver: built from receiverInfo in getAddress, sent to the address
     * screen, and replaced by that screen's result.
     */
    private InvoiceAddress address;
    private BusOrderSubmitParam.Receiver receiverInfo;

    private TitleBarItem itemRight;

    /**
     * Insurance that the confirm button returns. It is set in initView and on each row tap, so
     * refreshAddress can read its price without a null check.
     */
    private BusOrderBookingResult.Insurance insurance;
    private List<BusOrderBookingResult.Insurance> mInsurances = new ArrayList<BusOrderBookingResult.Insurance>();
    private BusInsuranceAdapter adapter;
    /**
     * Delivery flag returned on confirm. It starts from the argument value and follows the switch
     * through onCheckedChanged.
     */
    private boolean isExpress;

    private int getLayout(){
        return R.layout.atom_bus_insurance_choose;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, getLayout());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unchecked cast of the serialized list. When it is null or empty the fragment backs out
        // and returns early, so no title bar or view setup runs and later code can rely on at
        // least one entry.
        mInsurances = (List<BusOrderBookingResult.Insurance>) myBundle.getSerializable(BusInsuranceFragment.INSURANCES);
        if (ArrayUtils.isEmpty(mInsurances)) {
            onBackPressed();
            return;
        }

        isExpress = myBundle.getBoolean("isExpress");
        receiverInfo = (BusOrderSubmitParam.Receiver) myBundle.getSerializable(RECEIVER);

        // Must run after receiverInfo is read, because it copies that object into address.
        getAddress();

        itemRight = new TitleBarItem(getContext());
        itemRight.setTextTypeItem("确定");
        int padding = BitmapHelper.dip2px(10);
        itemRight.setPadding(padding, 0, padding, 0);
        itemRight.setOnClickListener(new QOnClickListener(this));

        setTitleBar("保险", true, itemRight);
        initView();
    }

    private void getAddress() {
        address = new InvoiceAddress();
        // Only a receiver with at least three address pairs is copied; otherwise address stays
        // empty and the picker gets a blank InvoiceAddress. Pairs are read in the order province,
        // city, district, the same order onAddressResult writes them.
        if (receiverInfo != null && !ArrayUtil.isEmpty(receiverInfo.addressPairs) && receiverInfo.addressPairs.size() > 2) {
            address.province = receiverInfo.addressPairs.get(0).code;
            address.provinceName = receiverInfo.addressPairs.get(0).name;
            address.city = receiverInfo.addressPairs.get(1).code;
            address.cityName = receiverInfo.addressPairs.get(1).name;
            address.district = receiverInfo.addressPairs.get(2).code;
            address.districtName = receiverInfo.addressPairs.get(2).name;
            address.detail = receiverInfo.streetAddress;
            address.name = receiverInfo.name;
            address.telObj.value = receiverInfo.phone;
            address.zipcode = receiverInfo.zipCode;
        }
    }

    private void initView() {
        lv_insurances.setDividerDrawable(new ColorDrawable(0xffe3e6e9));
        lv_insurances.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_insurances.setDividerThickness(BitmapHelper.dip2px(0.5f));
        lv_insurances.setDividerPadding(BitmapHelper.dip2px(15));

        // The adapter is created once and later only given new data, so repeated initView calls do
        // not stack adapters.
        if (adapter == null) {
            adapter = new BusInsuranceAdapter(getContext(), mInsurances);
            lv_insurances.setAdapter(adapter);
        } else
            adapter.setData(mInsurances);
        lv_insurances.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // setSelected only marks the row in the adapter; the insurance field is what
                // onClick returns, so both must change together.
                adapter.setSelected(position);
                insurance = mInsurances.get(position);
                refreshAddress();
            }
        });
        bt_need_delivery.setOnCheckedChangeListener(this);
        rl_address_layout.setOnClickListener(new QOnClickListener(this));
        mAtom_bus_Insurance_broker_agreement.setOnClickListener(this);

        // 默认选中第一个，有已选中的则用已选中的
        insurance = mInsurances.get(0);
        for (BusOrderBookingResult.Insurance i : mInsurances) {
            if (i.isSelected) {
                insurance = i;
                break;
            }
        }

        // The switch must be set before refreshAddress below, because refreshAddress reads the
        // switch state rather than isExpress.
        if (isExpress) {
            bt_need_delivery.setChecked(true);
        } else {
            bt_need_delivery.setChecked(false);
        }
        refreshAddress();
    }


    private void refreshAddress() {
        // Only the exact string "0" hides the section; a value such as "0.00" would still show it.
        // The confirm button uses the same test to skip the agreement check.
        if ("0".equals(insurance.price)) {
            ll_insurance_edit.setVisibility(View.GONE);
        } else {
            ll_insurance_edit.setVisibility(View.VISIBLE);
        }
        if (bt_need_delivery.isChecked()) {
            rl_address_layout.setVisibility(View.VISIBLE);
            tv_insurance_desc.setText("发车后第二天，保险公司平信免费邮寄");
        } else {
            rl_address_layout.setVisibility(View.GONE);
            tv_insurance_desc.setText("感谢您不索取保险发票。绿色出行，保护地球。");
        }
        // The summary needs a name, phone and street; missing any one of them shows the prompt
        // texts instead of the receiver lines.
        if (receiverInfo == null || TextUtils.isEmpty(receiverInfo.name) || TextUtils.isEmpty(receiverInfo.phone) || TextUtils.isEmpty(receiverInfo.streetAddress)) {
            // 未填写信息
            tv_insurance_title.setVisibility(View.VISIBLE);
            tv_insurance_sub.setVisibility(View.VISIBLE);

            tv_insurance_passenger_name.setVisibility(View.GONE);
            tv_insurance_passenger_address.setVisibility(View.GONE);
        } else {
            tv_insurance_title.setVisibility(View.GONE);
            tv_insurance_sub.setVisibility(View.GONE);

            tv_insurance_passenger_name.setVisibility(View.VISIBLE);
            tv_insurance_passenger_address.setVisibility(View.VISIBLE);

            // Example: name "A", phone "P", pairs named "Prov", "City", "Dist", street "1 Main
            // St", zip "100000" give the lines "A  P" and "ProvCityDist1 Main St,100000". Empty
            // pairs are skipped and a missing zip leaves off the comma.
            String tempName = "";
            if (!TextUtils.isEmpty(receiverInfo.name)) {
                tempName += receiverInfo.name;
            }
            if (!TextUtils.isEmpty(receiverInfo.phone)) {
                tempName += ("  " + receiverInfo.phone);
            }
            tv_insurance_passenger_name.setText(tempName);

            String tempAddr = "";
            if (receiverInfo.addressPairs != null && receiverInfo.addressPairs.size() > 0) {
                for (int i = 0; i < receiverInfo.addressPairs.size(); i++) {
                    BusOrderSubmitParam.AddressPair addrPair = receiverInfo.addressPairs.get(i);
                    if (addrPair != null && !TextUtils.isEmpty(addrPair.name)) {
                        tempAddr += addrPair.name;
                    }
                }
            }
            if (!TextUtils.isEmpty(receiverInfo.streetAddress)) {
                tempAddr += receiverInfo.streetAddress;
            }
            if (!TextUtils.isEmpty(receiverInfo.zipCode)) {
                tempAddr += "," + receiverInfo.zipCode;
            }
            tv_insurance_passenger_address.setText(tempAddr);
        }
    }

    @Override
    public void onCheckedChanged(OnOffButton onOffButton, boolean click) {
        // Only the delivery switch is handled; isExpress mirrors its new state and the view is
        // redrawn.
        if (onOffButton.equals(bt_need_delivery)) {
            if (click) {
                isExpress = true;
            } else {
                isExpress = false;
            }
            refreshAddress();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(rl_address_layout)) {//配送地址
            onAddressLayoutClick();
        } else if (v.equals(mAtom_bus_Insurance_broker_agreement)) {//保险经纪协议，请求FAQ获取协议内容
            onInsuranceBrokeragreementClick(true, null);
        } else if (v.equals(itemRight)) {
            // An unticked agreement box blocks confirmation unless the price is exactly "0"; the
            // dialog only informs and is dismissed without other action.
            if (!mAtom_bus_btn_check.isChecked() && !"0".equals(insurance.price)) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                        .setMessage("请确认已阅读并同意保险相关说明").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (!isExpress || checkReceiverInfo()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedInsurance", insurance);
                bundle.putBoolean("isExpress", isExpress);
                // Passes the receiver under the same key it is read from in onActivityCreated, so
                // the caller can send it back on the next visit.
                bundle.putSerializable(RECEIVER, receiverInfo);
                qBackForResult(Activity.RESULT_OK, bundle);
            }
        }
    }

    /**
     * Checks the receiver in a fixed order and reports only the first problem found, returning
     * true only when every test passes. A null receiver is replaced by an empty one, so the first
     * check fails with the name prompt.
     */
    private boolean checkReceiverInfo() {
        boolean flag = false;
        if (receiverInfo == null) {
            receiverInfo = new BusOrderSubmitParam.Receiver();
        }
        if (TextUtils.isEmpty(receiverInfo.name)) {
            showToast("请输入收件人姓名");
        } else if (TextUtils.isEmpty(receiverInfo.phone)) {
            showToast("请输入收件人手机号码");
        } else if (!BusinessUtils.checkPhoneNumber(receiverInfo.phone)) {
            showToast("收件人手机号码有误");
        } else if (ArrayUtils.isEmpty(receiverInfo.addressPairs)) {
            qShowAlertMessage(R.string.atom_bus_notice, "请选择城市");
        } else if (TextUtils.isEmpty(receiverInfo.streetAddress)) {
            showToast("请输入街道地址");
        } else if (receiverInfo.streetAddress.length() > 100) {
            showToast("您所输入的地址过长，请简化");
        } else if (TextUtils.isEmpty(receiverInfo.zipCode)) {
            showToast("邮编不能为空");
        } else if (!BusinessUtils.checkZipcode(receiverInfo.zipCode)) {
            showToast("邮编不规则");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, including a cancelled address screen, leave the receiver
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RECEIVER_INFO) {
                onAddressResult(data);
            }
        }
    }

    private void onAddressLayoutClick() {
        Bundle bundle = new Bundle();
        // The current address goes out under the same key that onAddressResult reads the edited
        // one back from.
        bundle.putSerializable("CommonAddressListResult_Address", address);
        qStartActivityForResult(BusDeliveryAddressActivity.class, bundle, REQUEST_CODE_RECEIVER_INFO);
    }

    private void onAddressResult(Intent data) {
        // Assumes the returned intent carries extras; a null address leaves the receiver and the
        // view as they were.
        address = (InvoiceAddress) data.getExtras().getSerializable("CommonAddressListResult_Address");
        if (address != null) {
            if (receiverInfo == null) {
                receiverInfo = new BusOrderSubmitParam.Receiver();
            }
            // The old pairs are replaced by exactly three, in province, city, district order,
            // which is the layout getAddress expects.
            receiverInfo.addressPairs = new ArrayList<BusOrderSubmitParam.AddressPair>();
            BusOrderSubmitParam.AddressPair p = new BusOrderSubmitParam.AddressPair();
            p.code = address.province;
            p.name = address.provinceName;
            BusOrderSubmitParam.AddressPair c = new BusOrderSubmitParam.AddressPair();
            c.code = address.city;
            c.name = address.cityName;
            BusOrderSubmitParam.AddressPair ct = new BusOrderSubmitParam.AddressPair();
            ct.code = address.district;
            ct.name = address.districtName;

            receiverInfo.addressPairs.add(p);
            receiverInfo.addressPairs.add(c);
            receiverInfo.addressPairs.add(ct);
            receiverInfo.streetAddress = address.detail;
            receiverInfo.name = address.name;
            receiverInfo.phone = address.telObj.value;
            receiverInfo.zipCode = address.zipcode;
            // Redraws the summary so the new receiver is shown at once.
            refreshAddress();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only FAQ responses are handled here, and only those of type 7, the type
        // onInsuranceBrokeragreementClick sends.
        if (param.key == BusServiceMap.BUS_FAQ) {
            BusFaqResult busFaqResult = (BusFaqResult) param.result;
            BusFaqParam faqParam = (BusFaqParam) param.param;
            if (faqParam.type == 7) {//保险说明
                onInsuranceBrokeragreementClick(false, busFaqResult);
            }
        }
    }

    /**
     * Works in two steps: with the flag true it sends the type 7 FAQ request, and with it false it
     * shows the response passed in from onMsgSearchComplete.
     */
    private void onInsuranceBrokeragreementClick(boolean falg, BusFaqResult busFaqResult) {
        if (falg) {
            BusFaqParam faqParam = new BusFaqParam();
            faqParam.type = 7;
            Request.startRequest(this, faqParam, BusServiceMap.BUS_FAQ);
        } else {
            // A status code of 0 opens a full-screen dialog with the agreement contents and a
            // query URL; any other code shows the status description in an alert.
            if (busFaqResult.bstatus.code == 0) {
                FullScreenDialogUtils.show(getContext(), "保险经纪委托协议", busFaqResult.data.contents, busFaqResult.data.insuranceQueryUrl);
            } else {
                qShowAlertMessage(R.string.atom_bus_notice, busFaqResult.bstatus.des);
            }
        }
    }


}

/*
 * Edits one delivery address for paper tickets. It starts from the InvoiceAddress passed in under
 * "CommonAddressListResult_Address" (or a blank one) and shows it in the form. The region row
 * opens BusSelProvinceActivity, and onActivityResult copies the chosen province, city and district
 * into the same object. The title bar's confirm item runs checkAddress, which validates the fields
 * in order and writes accepted values into that object, then goBack returns it with RESULT_OK
 * under the same key.
 */
package com.lantalio.atom.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.UCAddContactParam;
import com.lantalio.atom.bus.model.response.InvoiceAddress;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;

public class BusDeliveryAddressActivity extends BaseFlipActivity {
	
	public static final int REQUEST_CODE_FOR_CITY = 1;
	
	@From(R.id.et_paper_ticket_name)
	private EditText etName;
	
	@From(R.id.et_paper_ticket_phone)
	private EditText etPhone;
	
	@From(R.id.ll_paper_ticket_city)
    private LinearLayout llCity;

	@From(R.id.tv_paper_ticket_city)
    private TextView tvCity;
	
	@From(R.id.et_paper_ticket_address)
	private EditText etAddress;

	@From(R.id.et_paper_ticket_postcode)
	private EditText etPostcode;
	
	/**
	 * Request code for the region picker, used both when launching it and when matching the reply
	 * in onActivityResult.
	 */
	private static final int TOSELCITY = 0x0;
	
	private TitleBarItem itemRight;
	
	private InvoiceAddress invoiceAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_bus_delivery_address_layout);
		// Null when the caller passes no address; initAddress then creates a blank one.
		invoiceAddress = (InvoiceAddress)myBundle.getSerializable("CommonAddressListResult_Address");
		initView();
	}

	private void initView() {
		initTitle();
		
		initAddress();
		
		llCity.setOnClickListener(new QOnClickListener(this));
	}
	
	private void initTitle() {
		itemRight = new TitleBarItem(getContext());
		// Confirm button text, padded 10dp on each side; onClick matches it by reference to start
		// validation.
		itemRight.setTextTypeItem("确定");
		int dip = BitmapHelper.dip2px(10);
		itemRight.setPadding(dip, 0, dip, 0);
		itemRight.setOnClickListener(new QOnClickListener(this));
		setTitleBar("新增常用地址", true, new TitleBarItem[]{itemRight});
	}
	
	private void initAddress() {
		// Every later method reads and writes invoiceAddress directly, so it must be non-null from
		// here on.
		if (invoiceAddress == null) {
			invoiceAddress =  new InvoiceAddress();
		}
		etName.setText(invoiceAddress.name);
		etPhone.setText(invoiceAddress.telObj.value);
		// Shows only the province when there is no city name, province/city when there is no
		// district name, and province/city/district otherwise.
		if (TextUtils.isEmpty(invoiceAddress.cityName)) {
			tvCity.setText(invoiceAddress.provinceName);
		} else {
			if(TextUtils.isEmpty(invoiceAddress.districtName)) {
				tvCity.setText(invoiceAddress.provinceName + "/" + invoiceAddress.cityName);
			} else {
				tvCity.setText(invoiceAddress.provinceName + "/" + invoiceAddress.cityName +"/" + invoiceAddress.districtName);
			}
		}
		etAddress.setText(invoiceAddress.detail);
		etPostcode.setText(invoiceAddress.zipcode);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(llCity)) {
			qStartActivityForResult(BusSelProvinceActivity.class, null, TOSELCITY);
		} else if (v.equals(itemRight)) {
			// When a check fails the screen stays open with its tip, and nothing is returned to
			// the caller.
			if (checkAddress()) {
				goBack();
			}
		}
	}
	
	/**
	 * Checks run in the order name, phone, address, postcode, region and stop at the first
	 * failure. Fields accepted before that point have already been written into invoiceAddress.
	 * Every space is removed, not only outer ones, so "Li Ming" is checked and saved as "LiMing".
	 * A name passes only when checkPassengerName returns 0.
	 */
	private boolean checkAddress() {
		String name = etName.getText().toString().replace(" ", "").trim();
		if (TextUtils.isEmpty(name)) {
			showErrorTip(etName, "请输入收件人姓名");
			return false;
		}
		int checkNameResult = CommonUtils.checkPassengerName(name);
		if (checkNameResult != 0) {
			showErrorTip(etName, "您输入的姓名格式有误，请重新输入");
			return false;
		}
		invoiceAddress.name = name;
		
		String phone = etPhone.getText().toString().replace(" ", "").trim();
		if (TextUtils.isEmpty(phone)) {
			showErrorTip(etPhone, "请输入收件人手机号");
			return false;
		} else if (!BusinessUtils.checkPhoneNumber(phone)) {
            showErrorTip(etPhone, "您输入的手机号码有误，请重新输入");
            return false;
        }
		
		// The saved phone always carries the fixed "+86" prefix, with both display and value set
		// to the space-stripped number.
		InvoiceAddress.Mobile mobile = new InvoiceAddress.Mobile();
		mobile.prenum = "+86";
		mobile.display = phone;
		mobile.value = phone;
		invoiceAddress.telObj = mobile;
		
		String address = etAddress.getText().toString().replace(" ", "").trim();
		if (TextUtils.isEmpty(address)) {
			showErrorTip(etAddress, "请输入详细地址");
			return false;
		} else if (address.length() >= 4 && address.length() <= 100){
			invoiceAddress.detail = address;
		} else {
			showErrorTip(etAddress, "详细地址字数必须在4至100之间");
			return false;
		}
		
		
		String postcode = etPostcode.getText().toString().replace(" ", "").trim();
		if (TextUtils.isEmpty(postcode)) {
			showErrorTip(etPostcode, "请输入邮政编码");
			return false;
		} else if (!BusinessUtils.checkZipcode(postcode)){
			showErrorTip(etPostcode, "邮编不规则");
			return false;
		} else {
			invoiceAddress.zipcode = postcode;
		}
		// The region is checked last and only by cityName, which comes either from the incoming
		// address or from the picker reply.
		if (TextUtils.isEmpty(invoiceAddress.cityName)) {
			showTipText("请选择所在地区");
			return false;
		}
		return true;
	}
	
	private void goBack() {
		Bundle bundle = new Bundle();
		// Same key that onCreate reads, so the caller gets the edited object back under the name
		// it used.
		bundle.putSerializable("CommonAddressListResult_Address", invoiceAddress);
		qBackForResult(Activity.RESULT_OK, bundle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or a reply without a "qAddress" extra, leaves the current region
		// unchanged.
		if (requestCode == TOSELCITY && resultCode == Activity.RESULT_OK) {
			UCAddContactParam.Address address = (UCAddContactParam.Address) data.getSerializableExtra("qAddress");
			if (address != null) {
				invoiceAddress.cityName = address.cityName;
				invoiceAddress.city = address.city;
				invoiceAddress.province = address.province;
				invoiceAddress.provinceName = address.provinceName;
				invoiceAddress.district = address.district;
				invoiceAddress.districtName = address.districtName;
				// Always shows all three parts here, unlike initAddress, which drops the empty
				// ones.
				tvCity.setText(invoiceAddress.provinceName + "/" + invoiceAddress.cityName +"/" + invoiceAddress.districtName);
			}
		}
	}
}

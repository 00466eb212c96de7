/*
 * Last step of the address picker: it reads the address under "qAddress" with province and city
 * already set, fetches the districts under address.city, and lists them. A tap writes district and
 * districtName into that address and returns it with RESULT_OK. Unlike the earlier steps, it never
 * checks hasNext and starts no further screen. The header shows the province and city names chosen
 * before and highlights the district label as the current level.
 */
package com.lantalio.atom.bus.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusAddressSelAdapter;
import com.lantalio.atom.bus.common.utils.ArrayUtil;
import com.lantalio.atom.bus.model.UCAddContactParam;
import com.lantalio.atom.bus.protocol.BusDeliveryAddressProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolCallback;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;

public class BusSelQuActivity extends BaseActivity{

	
	@From(R.id.address_sel_view)
	private LinearLayout mainView;
	@From(R.id.pub_pat_rl_loading_container)
	private View rlLoadingContainer;
	@From(R.id.pub_pat_ll_network_failed)
	private View llNetworkFailed;
	private BusinessStateHelper stateHelper;
	
	@From(android.R.id.list)
	private ListView listview;
	@From(R.id.pub_pat_btn_retry)
	private Button btnRetry;
	
	private BusDeliveryAddressProtocol.Result addressresult;
	private BusAddressSelAdapter adapter;
	private UCAddContactParam.Address address;
	
	@From(R.id.address_province)
	private TextView selprovince_tv;
	@From(R.id.address_qu)
	private TextView selqu_tv;
	@From(R.id.address_city)
	private TextView selcity_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_bus_address_sel);
		setTitleBar(getString(R.string.atom_bus_delivery_address), true, new TitleBarItem[0]);
        address=(UCAddContactParam.Address) myBundle.getSerializable("qAddress");
        // A missing address leaves no city code to query, so the screen closes before any view
        // setup or request.
        if(address==null){
        	finish();
        }else{
    		btnRetry.setOnClickListener(new QOnClickListener(this));
    		selprovince_tv.setText(address.provinceName);
    		selcity_tv.setText(address.cityName);
    		// The province label is dimmed with the unselected icon, and the district label turns
    		// white with the selected icon; the city label only gets its text.
    		selprovince_tv.setTextColor(getResources().getColor(R.color.atom_bus_has_transparent_white));
    		Drawable drawable = getResources().getDrawable(R.drawable.atom_bus_address_unselected);
            // setCompoundDrawables needs drawables that already have bounds, so each one is sized
            // to its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selprovince_tv.setCompoundDrawables(drawable, null, null, null);
            selqu_tv.setTextColor(Color.WHITE);
            drawable=getResources().getDrawable(R.drawable.atom_bus_address_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		selqu_tv.setCompoundDrawables(drawable, null, null, null);
    		stateHelper=new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
    		// State 5 is set while loading; onSuccess moves to state 1, and onNetError moves to
    		// state 3.
    		stateHelper.setViewShown(5);
    		requestDistricts();
        }
	}
	/**
	 * Fetches the districts under address.city.
	 */
	private void requestDistricts() {
		// The retry button calls this again, building a fresh protocol object each time with the
		// same city code.
		BusDeliveryAddressProtocol protocol = new BusDeliveryAddressProtocol();
		((BusDeliveryAddressProtocol.Param) protocol.getParam()).code = address.city;
		protocol.request(null,new ProtocolCallback<BusDeliveryAddressProtocol>() {

			@Override
			public void onSuccess(BusDeliveryAddressProtocol resultObj) {
                addressresult=resultObj.getResult();
				// Only bstatus.code 0 fills the list; any other code shows bstatus.des in an alert
				// and keeps the current view state.
				if (addressresult.bstatus.code == 0) {
					stateHelper.setViewShown(1);
					initlistview();
				} else {
			        qShowAlertMessage(getString(R.string.atom_bus_notice),addressresult.bstatus.des);
				}
			}
		});
	}

	@Override
	public void onNetError(NetworkParam param) {
		stateHelper.setViewShown(3);
	}

    private void initlistview(){
        stateHelper.setViewShown(1);
    	// With no districts returned, the screen returns RESULT_OK and myBundle as is, so the
    	// address comes back without a district.
    	if(ArrayUtil.isEmpty(addressresult.data.addressCodes)){
    		qBackForResult(RESULT_OK, myBundle);
    	}else{
    		adapter=new BusAddressSelAdapter(this,addressresult.data.addressCodes);
	    	listview.setAdapter(adapter);
	    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position indexes addressCodes, the list the adapter was built on; tapping
					// row 3 takes addressCodes.get(3).
					BusDeliveryAddressProtocol.Result.CodeAndName content=addressresult.data.addressCodes.get(position);
					Bundle bundle=new Bundle();
					address.district=content.code;
					address.districtName=content.name;
					bundle.putSerializable("qAddress", address);
						// Every tap ends the screen here; BusSelCityActivity then forwards this
						// bundle's extras to its own caller.
						qBackForResult(RESULT_OK, bundle);
				}
	    	});
    	}
    }
	@Override
	public void onClick(View v) {
		if(v.equals(btnRetry)){
			requestDistricts();
		}
	}

    /**
     * All three alert overloads show their dialog through CommonDialogUtils with this activity as
     * the context.
     */
    @Override
    public void qShowAlertMessage(String title, String msg) {
        CommonDialogUtils.showAlertMessage(this, title, msg);
    }

    @Override
    public void qShowAlertMessage(int title, String msg) {
        CommonDialogUtils.showAlertMessage(this, title, msg);
    }

    @Override
    public void qShowAlertMessage(int title, int msg) {
        CommonDialogUtils.showAlertMessage(this, title, msg);
    }
}

/*
 * Second step of a chained address picker: it reads the address passed under "qAddress" with its
 * province already set, fetches the cities under address.province through
 * BusDeliveryAddressProtocol, and lists them. A tap writes city and cityName into that same
 * address object. When the reply's hasNext is false, the address goes straight back to the caller
 * with RESULT_OK. Otherwise BusSelQuActivity is opened for the district step, and whatever it
 * returns with RESULT_OK is forwarded up to this screen's own caller by onActivityResult.
 */
package com.lantalio.atom.bus.activity;

import android.content.Intent;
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

public class BusSelCityActivity extends BaseActivity{

	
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
	@From(R.id.address_city)
	private TextView selcity_tv;
	
	/**
	 * Request code for the district picker; onActivityResult forwards only results that arrive
	 * with this code.
	 */
	private static final int TOSELQU=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_bus_address_sel);
		setTitleBar(getString(R.string.atom_bus_delivery_address), true, new TitleBarItem[0]);
        address=(UCAddContactParam.Address) myBundle.getSerializable("qAddress");
        // Without an incoming address there is no province code to query, so the screen closes and
        // none of the setup or the request below runs.
        if(address==null){
        	finish();
        }else{
    		btnRetry.setOnClickListener(new QOnClickListener(this));
    		selprovince_tv.setText(address.provinceName);
    		// The header marks province as done (dimmed colour, unselected icon) and city as the
    		// current level (white, selected icon).
    		selprovince_tv.setTextColor(getResources().getColor(R.color.atom_bus_has_transparent_white));
    		Drawable drawable = getResources().getDrawable(R.drawable.atom_bus_address_unselected);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so each
            // drawable gets bounds from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selprovince_tv.setCompoundDrawables(drawable, null, null, null);
            drawable=getResources().getDrawable(R.drawable.atom_bus_address_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		selcity_tv.setTextColor(Color.WHITE);
    		selcity_tv.setCompoundDrawables(drawable, null, null, null);
    		stateHelper=new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
    		// State 5 is set before the request goes out; onSuccess later sets state 1, and
    		// onNetError sets state 3.
    		stateHelper.setViewShown(5);
    		requestCity();
        }
	}
	/**
	 * Also run again by the retry button. A non-zero bstatus.code raises only an alert with
	 * bstatus.des and leaves the view state as it was.
	 */
	protected void requestCity() {
		BusDeliveryAddressProtocol protocol = new BusDeliveryAddressProtocol();
		((BusDeliveryAddressProtocol.Param) protocol.getParam()).code = address.province;
		protocol.request(null,new ProtocolCallback<BusDeliveryAddressProtocol>() {
			@Override
			public void onSuccess(BusDeliveryAddressProtocol resultObj) {
                addressresult=resultObj.getResult();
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
    	// An empty city list leaves nothing to pick, so the screen ends with RESULT_OK and
    	// myBundle as is, the bundle whose qAddress was read in onCreate.
    	if(ArrayUtil.isEmpty(addressresult.data.addressCodes)){
    		qBackForResult(RESULT_OK, myBundle);
    	}else{
    		adapter=new BusAddressSelAdapter(this,addressresult.data.addressCodes);
	    	listview.setAdapter(adapter);
	    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position indexes addressCodes directly because the adapter was built on that
					// same list; tapping row 2 takes addressCodes.get(2).
					BusDeliveryAddressProtocol.Result.CodeAndName content=addressresult.data.addressCodes.get(position);
					Bundle bundle=new Bundle();
					if(address==null){
						address=new UCAddContactParam.Address();
					}
					address.cityName=content.name;
					address.city=content.code;
					bundle.putSerializable("qAddress", address);
					// hasNext false makes the city the last level and returns now; true carries
					// the updated address on to the district picker.
					if(!addressresult.data.hasNext){
						qBackForResult(RESULT_OK, bundle);
					}else{
						qStartActivityForResult(BusSelQuActivity.class, bundle, TOSELQU);
					}
				}
	    	});
    	}
    }
	@Override
	public void onClick(View v) {
		if(v.equals(btnRetry)){
			requestCity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==TOSELQU){   //子页面选择确定地址后返回，将结果返回上级页面。
			if(resultCode==RESULT_OK){
				// The district screen's extras already hold the completed address, so they pass up
				// unchanged; a result other than RESULT_OK is ignored and this screen stays open.
				Bundle extras=data.getExtras();
				qBackForResult(RESULT_OK,extras);
			}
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

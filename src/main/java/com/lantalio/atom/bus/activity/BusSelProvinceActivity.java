/*
 * First step of the address picker: it requests the top-level list with the fixed code "1" and
 * shows it. A tap stores the chosen province code and name in the address field. If the reply's
 * hasNext is false, that address goes back to the caller with RESULT_OK. Otherwise
 * BusSelCityActivity starts with the address under "qAddress", and anything the city step returns
 * with RESULT_OK is forwarded unchanged to this screen's caller.
 */
package com.lantalio.atom.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class BusSelProvinceActivity extends BaseActivity{
	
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
	/**
	 * Set from myBundle in onCreate; Bundle.getBoolean gives false when the key is absent, so the
	 * true initial value is replaced either way.
	 */
	private boolean isInterF=true;	
	
	private static final int TOSELCITY=0;
	
	/**
	 * One address object serves the whole screen; each tap overwrites its province fields before
	 * it goes into the outgoing bundle.
	 */
	UCAddContactParam.Address address=new UCAddContactParam.Address();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_bus_address_sel);
		setTitleBar(getString(R.string.atom_bus_delivery_address), true, new TitleBarItem[0]);
        isInterF=myBundle.getBoolean("isInterF");
		btnRetry.setOnClickListener(new QOnClickListener(this));
		stateHelper=new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
		// State 5 is set while the list loads; onSuccess switches to state 1, and onNetError
		// switches to state 3.
		stateHelper.setViewShown(5);
		requestProvince();
	}
	/**
	 * Also called by the retry button. A non-zero bstatus.code shows bstatus.des in an alert and
	 * leaves the list unfilled.
	 */
	protected void requestProvince() {
		BusDeliveryAddressProtocol protocol = new BusDeliveryAddressProtocol();
		((BusDeliveryAddressProtocol.Param) protocol.getParam()).code = "1";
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

    private void initlistview(){
        stateHelper.setViewShown(1);
    	// With no provinces returned, the screen ends with RESULT_OK and myBundle as is, without
    	// any province chosen here.
    	if(ArrayUtil.isEmpty(addressresult.data.addressCodes)){
    		qBackForResult(RESULT_OK, myBundle);
    	}else{
    		adapter=new BusAddressSelAdapter(this,addressresult.data.addressCodes);
	    	listview.setAdapter(adapter);
	    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position maps straight into addressCodes, the list behind the adapter;
					// tapping row 0 picks the first province.
					BusDeliveryAddressProtocol.Result.CodeAndName content=addressresult.data.addressCodes.get(position);
					Bundle bundle=new Bundle();
					
					address.province=content.code;
					address.provinceName=content.name;
					bundle.putSerializable("qAddress", address);
					// hasNext false means the province is the final level and the result returns
					// now; true sends the same address on to the city step.
					if(!addressresult.data.hasNext){
						qBackForResult(RESULT_OK, bundle);
					}else{
						qStartActivityForResult(BusSelCityActivity.class, bundle,TOSELCITY);
					}
				}
	    		
	    	});
    	}
    }
	@Override
	public void onClick(View v) {
		if(v.equals(btnRetry)){
			requestProvince();
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		stateHelper.setViewShown(3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0){   //子页面选择确定地址后返回，将结果返回上级页面。
			if(resultCode==RESULT_OK){
				// The city step's extras carry the address with its later levels filled in, so
				// they are passed up unchanged; a result other than RESULT_OK is dropped.
				Bundle extras=data.getExtras();
				qBackForResult(RESULT_OK, extras);
			}
		}
	}
    /**
     * Each alert overload routes its message through CommonDialogUtils with this activity as the
     * context.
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

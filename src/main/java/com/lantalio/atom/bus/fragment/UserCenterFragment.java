/*
 * Builds the user-center screen. It reads the stored customer service phone once, shows it, and
 * sends taps on five rows to their actions. onActivityCreated runs its init steps in a fixed
 * order, so mPhone is loaded before the label and the dial action read it. Purchase tips and
 * about-us share one FAQ request whose result opens FaqActivity. Feedback opens a web page, rating
 * opens the app market, and manual service opens the dialer. The fragment itself listens to every
 * row, and onClick tells them apart by comparing the clicked view.
 */
package com.lantalio.atom.bus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.FaqActivity;
import com.lantalio.atom.bus.activity.WebviewActivity;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.global.Key;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.protocol.BusFaqProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolCallback;
import com.lantalio.framework.utils.inject.From;

public class UserCenterFragment extends BaseBusFragmentWithTitleBar {
    @From(R.id.ll_purchase_tip)
    private LinearLayout ll_purchase_tip;
    @From(R.id.ll_feedback)
    private LinearLayout ll_feedback;
    @From(R.id.ll_about_us)
    private LinearLayout ll_about_us;
    @From(R.id.ll_well_done)
    private LinearLayout ll_well_done;
    @From(R.id.ll_manual_service)
    private LinearLayout ll_manual_service;
    @From(R.id.tv_service_phone)
    private TextView tv_service_phone;
    /**
     * Starts empty, so the isEmpty checks in initViews and startPhoneCall treat a missing stored
     * number as unavailable.
     */
    private String mPhone = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initVariables must run before initViews, because initViews reads mPhone to fill the
        // phone label.
        initVariables();
        initViews();
        initListener();
        
    }
    
    private void initVariables() {
        // This is the only assignment, made once per activity creation, so a number stored later
        // is not seen until the fragment is created again.
        mPhone = StoreManager.getInstance().get(Key.CUSTOMER_PHONE, "");
    }
    
    private void initViews() {
        setTitleBar("用户中心", false);
        // With no stored number, the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mPhone)) {
            tv_service_phone.setText(mPhone);
        }
    }
    
    private void initListener() {
        ll_purchase_tip.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_well_done.setOnClickListener(this);
        // All five rows share this fragment as their listener, so onClick has to tell them apart
        // by which view was clicked.
        ll_manual_service.setOnClickListener(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the user-center layout through the base helper; the title text is set later, in
        // initViews.
        return onCreateViewWithTitleBar(inflater, container, R.layout.activity_main_user_center);
    }
    
    @Override
    public void onClick(View v) {
        // Each branch matches one row with equals; a view that is not one of the five falls
        // through and nothing happens.
        if (v.equals(ll_purchase_tip)) {    //购票须知
            clickPurchaseTipOrAboutUs(BusFaqParam.PURCHASE_INSTRUCTION);
        } else if (v.equals(ll_feedback)) {    //意见反馈
            startFeedBack();
        } else if (v.equals(ll_about_us)) {    //关于汽巴
            clickPurchaseTipOrAboutUs(BusFaqParam.ABOUT_US);
        } else if (v.equals(ll_well_done)) {    //点个赞
            startMarket();
        } else if (v.equals(ll_manual_service)) {    //人工客服
            startPhoneCall();
        }
    }
    
    /**
     * 意见反馈
     */
    private void startFeedBack() {
        String hybridid = "mob_uc";
        String businessType = "busticket";
        // The query carries hybridid=mob_uc and businessType=busticket, and the #feedback.input
        // fragment is appended last, after the query string, as a URL fragment must be.
        StringBuilder url = new StringBuilder("http://user.travel.example/mobile/feedback/feedback.jsp");
        url.append("?");
        url.append("hybridid=").append(hybridid);
        url.append("&");
        url.append("businessType=").append(businessType);
        url.append("#feedback.input");
        WebviewActivity.start(getContext(), url.toString());

    }
    
    /**
     * 提交购票须知和关于汽巴的接口请求
     *
     * @param type 本参数请参考 BusFaqParam 中的定义，只能选 9（ABOUT_US）或者 8（PURCHASE_INSTRUCTION）
     */
    private void clickPurchaseTipOrAboutUs(int type) {
        // type is expected to be BusFaqParam.PURCHASE_INSTRUCTION (8) or ABOUT_US (9), and it is
        // written into the protocol's own param object before the request is sent.
        BusFaqProtocol protocol = new BusFaqProtocol();
        BusFaqProtocol.Param param = (BusFaqProtocol.Param) protocol.getParam();
        param.type = type;

        // Only onSuccess is overridden, so this method opens FaqActivity only when the request
        // succeeds, passing along the protocol's result.
        protocol.request(null, new ProtocolCallback<BusFaqProtocol>() {
            @Override
            public void onSuccess(BusFaqProtocol protocol) {
                FaqActivity.start(getContext(), protocol.getResult());
            }
        });
    }
    
    /**
     * 人工客服
     */
    private void startPhoneCall() {
        if (!TextUtils.isEmpty(mPhone)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "客服电话暂时不可用,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 普通应用市场支持
     * 去应用市场打分
     */
    private void startMarket() {
        try {
            // Any exception while building or starting the market intent, such as no app handling
            // market: links, is caught and shown as a toast so the screen keeps running.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            
        } catch (Exception e) {
            Toast.makeText(getContext(), "打不开应用市场= =! 亲，您确定您手机上安装应用市场了么～～", Toast.LENGTH_SHORT).show();
        }
        
    }


}

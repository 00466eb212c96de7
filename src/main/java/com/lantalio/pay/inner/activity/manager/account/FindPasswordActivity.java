/*
 * Hosts the payment-password recovery steps in a fragment container. A caller hands in a
 * FindPassword holder through startActivityForResult, and onCreate reads it back under the same
 * key. If the holder is missing the activity finishes; otherwise it adds the card-number step,
 * which later fetches the holder through getFindPassword. Back presses pop fragments one at a
 * time, but leaving the first step closes the activity.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;

import java.io.Serializable;

/**
 * 找回支付密码
 */
public class FindPasswordActivity extends BasePayActivity {

    /**
     * 找回密码相关
     */
    public static class FindPassword implements Serializable {
        public static final String TAG = "FindPassword";
        // in
        public String phone;
        public String userId;
        public String aim;
        public static final String TELCODE = "telcode";
        public static final String AIM_FINDPASSWORD = "aim_find_password";

        private static final long serialVersionUID = 1L;
    }

    public static void startActivityForResult(IBaseActFrag context, FindPassword findPassword, int requestCode) {
        Bundle bundle = new Bundle();
        // Stored under TAG, the same key onCreate uses to read it back from myBundle.
        bundle.putSerializable(FindPassword.TAG, findPassword);
        context.qStartActivityForResult(FindPasswordActivity.class, bundle, requestCode);
    }

    private FindPassword mFindPassword;

    @Override
    protected void initViewById() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Through the base class this also calls initViewById, and it installs the layout before
        // the first step fragment is added.
        setContentView(R.layout.pub_pay_fragment_container);



        if (myBundle != null) {
            mFindPassword = (FindPassword) myBundle.getSerializable(FindPassword.TAG);
        }

        if (myBundle == null || mFindPassword == null) {
            finish();
            return;
        }

        FindPasswordCardBinFragment.startFragmentToFindPasswordCardBin(this);
    }

    @Override
    public void onBackPressed() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // With an empty back stack the press is ignored, so the activity is not closed by it.
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);

            if (backStackEntry != null) {
                hideSoftInput();

                // The card-number step is the bottom entry, so backing out of it finishes the flow
                // with a slide-out animation instead of leaving an empty container.
                if (FindPasswordCardBinFragment.TAG.equals(backStackEntry.getName())) {
                    finish();
                    overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    public FindPassword getFindPassword() {
        return mFindPassword;
    }
}

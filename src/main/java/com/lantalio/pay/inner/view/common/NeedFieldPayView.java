/*
 * Shows the optional card and identity fields that a payment step asks for: expiry, CVV2, holder
 * name, ID type, ID number, phone and SMS code. refreshField shows or hides each one from a
 * PayNeedItems set. Every visible field reports edits through this view, which passes them to an
 * outside TextWatcher and InputWatcher. Pressing the code button checks the fields that the
 * SendVcode info needs, starts a 60-second countdown and sends a TELCODE request built from
 * mTelCodeParam; the network callbacks re-enable the button when the request fails. getViewParams,
 * isValidate and isStrictValidate read the visible fields back, and selCertType is the shared
 * index of the chosen ID type.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.TelCodeResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.data.response.core.ValueName;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.DatePickerUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 * 支付需要的字段-item视图
 */
public class NeedFieldPayView extends NetworkPayView implements View.OnClickListener, TextWatcher, DialogInterface.OnClickListener {

    /**
     * The seven field rows from the inflated layout, found once in initViewById; every other
     * method assumes all seven are non-null.
     */
    private EditPayView mExpiredDate,mCVV2,mCardHolderName,mIdType,mCardHolderId,mPhone,mTelCode;

    /**
     * The last field set given to refreshField; getViewParams, autoFillCardHolderId and the help
     * buttons read its idType values and help URLs.
     */
    private PayNeedItems mBankNeedFields;
    private PayInfo.OrderDetail mAutoFillOrderDetail;
    /**
     * Says which fields the SMS-code request needs and where to send it; allowSendVCode,
     * getTelCodeViewParams and doTelCodeRequest all depend on it.
     */
    private SendVcode mSendVcodeInfo;
    /**
     * Request object filled in and sent by doTelCodeRequest; it must be supplied through
     * setTelCode before the code button is pressed.
     */
    private TelCodeParam mTelCodeParam;
    private InputWatcher mInputWatcher;
    private TextWatcher mTextWatcher;
    /**
     * Created lazily for the ID-number EditText by the first setInputFilter call and reused after
     * that, so only one formatter is attached.
     */
    private FormatWatcher formatWatcher;

    /**
     * At most one countdown runs at a time; a new click cancels the old one, and a TELCODE failure
     * cancels it and clears the reference.
     */
    private CountDownTimer countDownTimer;

    public NeedFieldPayView(Context context) {
        this(context, null);
    }

    public NeedFieldPayView(Context context, AttributeSet attrs) {
        // initViewById has to run before the typed attributes are read, because setTitleVisibility
        // and setEditLinePaddingLeft work on the inflated rows.
        super(context, attrs);
        initViewById(context);

        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.pub_pay_NeedFieldPayView);

        // Attribute index 0 is read as a visibility int and defaults to VISIBLE when the attribute
        // is absent.
        setTitleVisibility(typedArray.getInt(0, View.VISIBLE));

        // Uses -1 as a sentinel meaning the dimension was not set, so the rows keep their layout
        // padding unless a value is given.
        int editLinePadding=typedArray.getDimensionPixelSize(1, -1);
        if(editLinePadding!=-1){
            setEditLinePaddingLeft(editLinePadding);
        }

        typedArray.recycle();
    }

    public void setBankNeedFields(PayNeedItems bankNeedFields){
        mBankNeedFields = bankNeedFields;
        // Same as the two-argument overload with clearInputField false, so text already typed in
        // the shown fields is kept.
        refreshField(mBankNeedFields, false);
    }

    public void setBankNeedFields(PayNeedItems bankNeedFields, boolean clearInputField){
        mBankNeedFields = bankNeedFields;
        refreshField(mBankNeedFields, clearInputField);
    }

    public void setSendVcodeInfo(SendVcode sendVcodeInfo){
        mSendVcodeInfo = sendVcodeInfo;
    }

    public TelCodeParam getTelCode() {
        return mTelCodeParam;
    }

    public void setTelCode(TelCodeParam mTelCode) {
        this.mTelCodeParam = mTelCode;
    }

    public void setAutoFillOrderDetail(PayInfo.OrderDetail autoFillOrderDetail){
        mAutoFillOrderDetail = autoFillOrderDetail;
    }

    public void setInputWatcher(InputWatcher inputWatcher){
        mInputWatcher = inputWatcher;
    }

    public void setTextWatcher(TextWatcher textWatcher){
        mTextWatcher = textWatcher;
    }

    /**
     * 将其它的订单的信息复制到本订单
     * @param needFieldPayView
     */
    public void copy(NeedFieldPayView needFieldPayView){
        if(mExpiredDate.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mExpiredDate.getContentText())){
            mExpiredDate.setContentText(needFieldPayView.mExpiredDate.getContentText());
        }
        if(mCVV2.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mCVV2.getContentText())){
            mCVV2.setContentText(needFieldPayView.mCVV2.getContentText());
        }
        if(mCardHolderName.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mCardHolderName.getContentText())){
            mCardHolderName.setContentText(needFieldPayView.mCardHolderName.getContentText());
        }
        if(mIdType.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mIdType.getContentText())){
            // Returns -1 when the source's type name is not in this view's certTypes, or when
            // certTypes has not been built yet.
            int index = getCurSelCertType(needFieldPayView.mIdType.getContentText());
            if(index != -1){
                // Reuses the chooser-dialog callback with a null dialog to apply the selection;
                // that callback skips dismiss when the dialog is null.
                onClick(null, index);
                if(mCardHolderId.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mCardHolderId.getContentText())){
                    mCardHolderId.setContentText(needFieldPayView.mCardHolderId.getContentText());
                }
            } else {
                // The source type is unknown here, so the first type is selected and the source's
                // ID number is not copied.
                onClick(null, 0);
            }
        }
        if(mPhone.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mPhone.getContentText())){
            mPhone.setContentText(needFieldPayView.mPhone.getContentText());
        }
        if(mTelCode.getVisibility()==VISIBLE && !TextUtils.isEmpty(needFieldPayView.mTelCode.getContentText())){
            mTelCode.setContentText(needFieldPayView.mTelCode.getContentText());
        }
    }

    private void initViewById(Context context) {
        // Matches the parent's width and wraps its content height; the layout is inflated straight
        // into this view with attachToRoot true.
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_need_field_pay_view, this, true);

        mExpiredDate = (EditPayView)findViewById(R.id.pub_pay_epv_expiredDate);
        mCVV2 = (EditPayView)findViewById(R.id.pub_pay_epv_cvv2);
        mCardHolderName = (EditPayView)findViewById(R.id.pub_pay_epv_cardHolderName);
        mIdType = (EditPayView)findViewById(R.id.pub_pay_epv_idType);
        mCardHolderId = (EditPayView)findViewById(R.id.pub_pay_epv_cardHolderId);
        mPhone = (EditPayView)findViewById(R.id.pub_pay_epv_phone);
        mTelCode = (EditPayView)findViewById(R.id.pub_pay_epv_telCode);
    }

    public void setTitleVisibility(int titleVisibility){
        mExpiredDate.setTitleVisibility(titleVisibility);
        mCVV2.setTitleVisibility(titleVisibility);
        mCardHolderName.setTitleVisibility(titleVisibility);
        mIdType.setTitleVisibility(titleVisibility);
        mCardHolderId.setTitleVisibility(titleVisibility);
        mPhone.setTitleVisibility(titleVisibility);
        mTelCode.setTitleVisibility(titleVisibility);
    }

    public void setEditLinePaddingLeft(int paddingLeft){
        // Each row gets the same left padding and a fixed right padding of 10dp converted to
        // pixels.
        mExpiredDate.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mCVV2.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mCardHolderName.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mIdType.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mCardHolderId.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mPhone.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
        mTelCode.setEditLinePadding(paddingLeft, 0, BitmapHelper.dip2px(10.0F), 0);
    }

    /**
     * A null set hides every row. Otherwise each row is shown only when its entry is non-null and
     * its valid flag is exactly the string "true". With clearInputField true the shown rows are
     * emptied; the phone row is the exception, since a server auto-fill value takes priority.
     */
    public void refreshField(PayNeedItems payNeedFields, boolean clearInputField){
        if(null == payNeedFields) {
            mExpiredDate.setVisibility(View.GONE);
            mCVV2.setVisibility(View.GONE);
            mCardHolderName.setVisibility(View.GONE);
            mIdType.setVisibility(View.GONE);
            mCardHolderId.setVisibility(View.GONE);
            mPhone.setVisibility(GONE);
            mTelCode.setVisibility(GONE);
        } else {
            if(null != payNeedFields.expiredDate && "true".equals(payNeedFields.expiredDate.valid)) {
                // The expiry row opens a date picker from its content and a help image from its
                // operator; both go through onClick(View).
                mExpiredDate.setContentOnClickListener(new QOnClickListener(this));
                mExpiredDate.setOperatorOnClickListener(new QOnClickListener(this));
                mExpiredDate.addContentTextChangedListener(this);
                if(clearInputField) {
                    mExpiredDate.setContentText("");
                }
                mExpiredDate.setVisibility(View.VISIBLE);
            } else {
                mExpiredDate.setVisibility(View.GONE);
            }

            if(null != payNeedFields.cvv2 && "true".equals(payNeedFields.cvv2.valid)) {
                mCVV2.setOperatorOnClickListener(new QOnClickListener(this));
                mCVV2.addContentTextChangedListener(this);
                if(clearInputField) {
                    mCVV2.setContentText("");
                }
                mCVV2.setVisibility(View.VISIBLE);
            } else {
                mCVV2.setVisibility(View.GONE);
            }

            if(null != payNeedFields.cardHolderName && "true".equals(payNeedFields.cardHolderName.valid)) {
                mCardHolderName.addContentTextChangedListener(this);
                // A change to the holder name may fill in the ID number from the order's
                // passengers through autoFillCardHolderId.
                mCardHolderName.addContentTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        autoFillCardHolderId();
                    }
                });
                if(clearInputField) {
                    mCardHolderName.setContentText("");
                }
                mCardHolderName.setVisibility(View.VISIBLE);
            } else {
                mCardHolderName.setVisibility(View.GONE);
            }

            if(null != payNeedFields.idType && "true".equals(payNeedFields.idType.valid)) {
                // The dialog shows the display names from values, while getViewParams sends the
                // matching value, so certTypes must stay index-aligned with this list.
                ArrayList<ValueName> values = payNeedFields.idType.values;
                if(!ArrayUtils.isEmpty(values)) {
                    certTypes = new String[values.size()];
                    for(int i=0; i<values.size(); i++) {
                        certTypes[i] = values.get(i).name;
                    }

                    // Keeps a previous selection in range when the new list is shorter; for
                    // example, a selection of 3 against a two-item list falls back to 0.
                    if(selCertType >= certTypes.length) {
                        selCertType = 0;
                    }

                    mIdType.setContentText(certTypes[selCertType]);
                    // The input filter on the ID number must match the type now shown, because the
                    // ID-card type allows only digits, spaces and x/X.
                    setInputFilter((EditText)mCardHolderId.getContent(), certTypes[selCertType]);

                    mIdType.setContentOnClickListener(new QOnClickListener(this));
                    mIdType.addContentTextChangedListener(this);
                    mIdType.setVisibility(View.VISIBLE);
                } else {
                    // An empty type list hides the row, so certTypes keeps the array from any
                    // earlier call.
                    mIdType.setVisibility(View.GONE);
                }
            } else {
                mIdType.setVisibility(View.GONE);
            }

            if(null != payNeedFields.cardHolderId && "true".equals(payNeedFields.cardHolderId.valid)) {
                mCardHolderId.addContentTextChangedListener(this);
                if(clearInputField) {
                    mCardHolderId.setContentText("");
                }
                mCardHolderId.setVisibility(View.VISIBLE);
            } else {
                mCardHolderId.setVisibility(View.GONE);
            }

            if(null != payNeedFields.phone && "true".equals(payNeedFields.phone.valid)) {
                if(payNeedFields.phone.cReadOnly) {
                    // A read-only phone field switches the row to content type 1; the row itself
                    // decides what that type means.
                    mPhone.setContentType(1);
                }
                // The server's auto-fill value wins; only without one does clearInputField empty
                // the field.
                if(!TextUtils.isEmpty(payNeedFields.phone.cAutoFill)) {
                    mPhone.setContentText(payNeedFields.phone.cAutoFill);
                } else if(clearInputField) {
                    mPhone.setContentText("");
                }

                if(mPhone.getContent() instanceof EditText){
                    // A formatter of type 2 is attached only when the phone content really is an
                    // EditText.
                    mPhone.addContentTextChangedListener(new FormatWatcher((EditText)mPhone.getContent(), 2));
                }
                mPhone.addContentTextChangedListener(this);
                mPhone.setVisibility(View.VISIBLE);
            } else {
                mPhone.setVisibility(GONE);
            }

            if(null != payNeedFields.telCode && "true".equals(payNeedFields.telCode.valid)) {
                mTelCode.setOperatorOnClickListener(new QOnClickListener(this));
                mTelCode.addContentTextChangedListener(this);
                if(clearInputField) {
                    mTelCode.setContentText("");
                }
                mTelCode.setVisibility(View.VISIBLE);
            } else {
                mTelCode.setVisibility(GONE);
            }
        }
        // Runs on every refresh because the set of visible rows, and so the last visible one, may
        // have changed.
        hideLastLine();
    }

    /**
     * 隐藏最后一个可见项的底线
     */
    private void hideLastLine(){
        // Uses the code row's parent as the container of all rows and scans backwards, so the last
        // visible EditPayView loses its bottom divider.
        ViewGroup viewGroup=(ViewGroup)mTelCode.getParent();

        int childCount=viewGroup.getChildCount();
        for(int i=(childCount-1);i>=0;i--){
            View view=viewGroup.getChildAt(i);
            if(view instanceof EditPayView && view.getVisibility()==View.VISIBLE){
                ((EditPayView) view).setBottomLineVisibility(GONE);
                break;
            }
        }

    }

    private void showHelp(String title, String content, String url) {
        // Nothing is shown when the field has no help image URL.
        if(!TextUtils.isEmpty(url)) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_dialog_image, null, false);
            TextView tv = (TextView)view.findViewById(R.id.pub_pay_title);
            tv.setText(title);
            ImageView iv = (ImageView)view.findViewById(R.id.pub_pay_iv);
            Utils.fillImage(getContext(), url, iv);
            tv = (TextView)view.findViewById(R.id.pub_pay_content);
            tv.setText(content);
            dialog.setView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * For the ID-card type, digits, spaces and x/X are allowed up to 20 characters, and the
     * formatter uses type 1. Any other type allows ASCII letters and digits with no length limit,
     * and the formatter uses type 0. setFilters replaces the whole filter array, so switching away
     * from the ID-card type also drops its length cap.
     */
    private void setInputFilter(EditText et, String ct) {
        if(null != et) {
            if(null == formatWatcher) {
                formatWatcher = new FormatWatcher(et, 1);
                et.addTextChangedListener(formatWatcher);
            }

            if("身份证".equals(ct)) {
                KeyListener kl = DigitsKeyListener.getInstance("0123456789 xX");
                InputFilter.LengthFilter lf = new InputFilter.LengthFilter(20);
                // DigitsKeyListener is a NumberKeyListener, which implements InputFilter, so the
                // cast holds.
                et.setFilters(new InputFilter[]{(InputFilter)kl, lf});
                formatWatcher.setType(1);
            } else {
                KeyListener kl = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
                et.setFilters(new InputFilter[]{(InputFilter)kl});
                formatWatcher.setType(0);
            }
        }
    }

    /**
     * 点击验证码之前的校验操作
     * @return
     */
    private boolean allowSendVCode(){
        boolean isValidate=true;
        StringBuilder sb=new StringBuilder();
        // Each missing field adds its label followed by the list separator, and the last separator
        // is cut off before display. For example, a missing expiry and CVV2 gives the heading
        // followed by the two labels with one separator between them.
        sb.append("请输入以下填写项:\n");

        if(mSendVcodeInfo != null && mSendVcodeInfo.vcodeNeedFields != null) {
            if(mSendVcodeInfo.vcodeNeedFields.expiredDate != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.expiredDate.valid) && TextUtils.isEmpty(mExpiredDate.getContentText())) {
                isValidate = false;
                sb.append("有效期、");
            }
            if(mSendVcodeInfo.vcodeNeedFields.cvv2 != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cvv2.valid) && TextUtils.isEmpty(mCVV2.getContentText())) {
                isValidate = false;
                sb.append("CVV2、");
            }
            if(mSendVcodeInfo.vcodeNeedFields.cardHolderName != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderName.valid) && TextUtils.isEmpty(mCardHolderName.getContentText())) {
                isValidate = false;
                sb.append("姓名、");
            }
            if(mSendVcodeInfo.vcodeNeedFields.idType != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.idType.valid) && TextUtils.isEmpty(mIdType.getContentText())) {
                isValidate = false;
                sb.append("证件类型、");
            }
            if(mSendVcodeInfo.vcodeNeedFields.cardHolderId != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderId.valid) && TextUtils.isEmpty(mCardHolderId.getContentText())) {
                isValidate = false;
                sb.append("证件号码、");
            }
            if(mSendVcodeInfo.vcodeNeedFields.phone != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.phone.valid)) {
                // Spaces added by the phone formatter are removed before the phone is checked.
                String ph = mPhone.getContentText().replaceAll("\\s", "");
                if(TextUtils.isEmpty(ph)) {
                    isValidate = false;
                    sb.append("手机号码、");
                } else if(!BusinessUtils.checkPhoneNumber(ph)) {
                    isValidate = false;
                    // An invalid phone replaces the whole message with the phone error alone. The
                    // phone is checked last, so nothing is appended after it.
                    sb = new StringBuilder();//先清空,防止手机号码提示字符到后面去了
                    sb.append("手机号码不正确、");
                }
            }
            if(!isValidate) {
                // At least one separator is always present at this point, because every failing
                // branch appends one.
                String insertion = sb.toString().substring(0, sb.toString().lastIndexOf("、"));
                showAlertDialog(insertion);
            }
        }
        return isValidate;
    }

    public void showAlertDialog(String info) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice).setMessage(info)
                .setPositiveButton(R.string.pub_pay_sure, null)
                .show();
    }

    /**
     * On confirm it refocuses the given EditText, rewrites its trimmed text so the cursor can move
     * to the end, and opens the soft keyboard. Views that are not EditText just close the dialog.
     */
    public void showAlertDialog(final View view, String info) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice).setMessage(info)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(view != null && view instanceof EditText){
                            EditText editText = (EditText)view;
                            editText.requestFocus(View.FOCUS_RIGHT);
                            String editText_str = editText.getText().toString().trim();
                            editText.setText(editText_str);  //将内部的报文设置一下 来定位光标
                            editText.setSelection(editText.getText().length());
                            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                        }
                    }
                })
                .show();
    }


    private void doTelCodeRequest() {
        // Requires setTelCode and setSendVcodeInfo to have supplied non-null objects. Field values
        // come from getTelCodeViewParams, so only fields that are visible and needed are filled;
        // the others stay as empty strings.
        ViewParams viewParams = getTelCodeViewParams();
        mTelCodeParam.vcodeType = mSendVcodeInfo.vcodeType;
        mTelCodeParam.vcodeBusiType = mSendVcodeInfo.vcodeBusiType;

        // The payment, TPP and bank codes are copied only when non-empty, so any value already in
        // mTelCodeParam stays otherwise.
        if(!TextUtils.isEmpty(mSendVcodeInfo.pmCode)) {
            mTelCodeParam.pmCode = mSendVcodeInfo.pmCode;
        }
        if(!TextUtils.isEmpty(mSendVcodeInfo.tppCode)) {
            mTelCodeParam.tppCode = mSendVcodeInfo.tppCode;
        }
        if(!TextUtils.isEmpty(mSendVcodeInfo.bankCode)) {
            mTelCodeParam.bankCode = mSendVcodeInfo.bankCode;
        }
        mTelCodeParam.cvv = viewParams.cvv2;
        mTelCodeParam.expiredDate = viewParams.expiredDate;
        mTelCodeParam.idType = viewParams.idType;
        mTelCodeParam.cardHolderId = viewParams.cardHolderId;
        mTelCodeParam.cardHolderName = viewParams.cardHolderName;
        mTelCodeParam.mobile = viewParams.phone;

        // The TELCODE key is how onMsgSearchComplete and onNetError below recognise this reply.
        NetworkParam param = Request.getRequest(mTelCodeParam, PayServiceMap.TELCODE);
        param.dataBuilder = PayDataBuilder.createDataBuilder(param, mSendVcodeInfo.url, true);
        param.progressMessage = "正在获取验证码...";
        Request.startRequest(taskCallback, param, RequestFeature.CANCELABLE);
    }



    /**
     * Display names of the ID types, built by refreshField and shown by the chooser dialog.
     */
    private String[] certTypes;
    /**
     * Index into certTypes and into mBankNeedFields.idType.values; it is reset to 0 whenever it
     * falls out of range of a new list.
     */
    private int selCertType = 0;

    @Override
    public void onClick(View view) {
        // The last picked expiry is stored as a Calendar in the text view's tag, so reopening the
        // picker starts from it instead of from today.
        if(view.equals(mExpiredDate.getContent())) {
            final TextView tv = (TextView)mExpiredDate.getContent();
            Calendar cal = (Calendar)tv.getTag();
            if(null == cal) {
                cal = DateTimeUtils.getCurrentDateTime();
            }

            //信用卡有效期选择20年
            Calendar maxCalendar = DateTimeUtils.getCurrentDateTime();
            // From the current date plus 19 years, the picker spans the current year and 19 more,
            // which gives twenty selectable years.
            maxCalendar.add(Calendar.YEAR, 19);

            final DatePicker datePicker = DatePickerUtils.createDatePicker(
                    getContext(), DateTimeUtils.getCurrentDateTime(), maxCalendar, cal, false);
            android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(getContext());
            ab.setView(datePicker);
            ab.setTitle("请选择有效期");
            ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Calendar calInner = Calendar.getInstance();
                    // The day is fixed to 1 and only month and year are kept. Calendar months
                    // start at zero, so month index 2 prints as "03" in the MM/yy text.
                    calInner.set(datePicker.getYear(), datePicker.getMonth(), 1);
                    tv.setTag(calInner);
                    tv.setText(DateTimeUtils.printCalendarByPattern(calInner, "MM/yy"));
                }
            });
            android.app.AlertDialog ad = ab.create();
            ad.setCanceledOnTouchOutside(true);
            ad.show();
        } else if(view.equals(mExpiredDate.getOperator())) {
            // Assumes mBankNeedFields is set, which holds whenever the row is visible, since only
            // refreshField shows it.
            showHelp("信用卡有效期说明:", "有效期如上图所示", mBankNeedFields.expiredDate.cHelpStr);
        } else if(view.equals(mCVV2.getOperator())) {
            showHelp("cvv2说明:", "信用卡背面最后三位数(如上图所示)", mBankNeedFields.cvv2.cHelpStr);
        } else if(view.equals(mIdType.getContent())) {
            if(!ArrayUtils.isEmpty(certTypes)) {
                if(selCertType >= certTypes.length) {
                    selCertType = 0;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle("请选择证件类型")
                        .setSingleChoiceItems(certTypes, selCertType, this)
                        .create().show();
            }
        } else if(view.equals(mTelCode.getOperator())){
            if(allowSendVCode()){
                // A previous countdown is cancelled first so two timers never update the button
                // label at once.
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // 60000 ms in 1000 ms steps; each tick disables the button and shows the whole
                // seconds left, for example 45500 ms shows 45.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        NeedFieldPayView.this.mTelCode.getOperator().setEnabled(false);
                        NeedFieldPayView.this.mTelCode.setOperatorText("重获验证码(" + millisUntilFinished/1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        NeedFieldPayView.this.mTelCode.getOperator().setEnabled(true);
                        NeedFieldPayView.this.mTelCode.setOperatorText("获取验证码");
                    }
                };
                countDownTimer.start();
                // The countdown starts before the request is sent, so the button is locked even
                // while the request is still in flight.
                doTelCodeRequest();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only a TELCODE error is handled here, by stopping the countdown and restoring the
        // button; every other error goes to the parent.
        if(param.key instanceof PayServiceMap){
            switch ((PayServiceMap)param.key) {
                case TELCODE:
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    mTelCode.getOperator().setEnabled(true);
                    mTelCode.setOperatorText("获取验证码");
                    break;
                default:
                    super.onNetError(param);
                    break;
            }
        } else {
            super.onNetError(param);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The parent handles the reply first; this view then reacts only to TELCODE.
        super.onMsgSearchComplete(param);
        if(param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case TELCODE:
                    TelCodeResult result = (TelCodeResult) param.result;
                    // The server's status message is always shown as a 3.5-second toast, whether
                    // the request succeeded or not.
                    Tuski.makeText(getContext(), result.statusmsg, 3500L).show();
                    // Any status other than "0" stops the countdown and re-enables the button so
                    // the user can ask again at once.
                    if(!result.status.equals("0")){
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        mTelCode.getOperator().setEnabled(true);
                        mTelCode.setOperatorText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This view is the watcher on every visible row and relays each event to the outside
     * TextWatcher when one is set.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }
        // The InputWatcher is told on every character change, with this view as the argument, so
        // callers can recheck completeness.
        if(mInputWatcher != null) {
            mInputWatcher.inputChanged(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    /**
     * 获取页面当前的参数信息
     * @return
     */
    public ViewParams getViewParams(){
        ViewParams vParams = new ViewParams();

        if(mExpiredDate.getVisibility() == VISIBLE) {
            String expireDate = mExpiredDate.getContentText().trim();
            // Text in MM/yy form fills expiredMonth and expiredYear from the two parts, and
            // expiredDate always drops the slash, giving MMyy.
            if(!TextUtils.isEmpty(expireDate)&&expireDate.contains("/")){
                String[] expiredDateArray=expireDate.split("/");
                vParams.expiredMonth=expiredDateArray[0];
                vParams.expiredYear=expiredDateArray[1];
            }
            vParams.expiredDate = expireDate.replace("/", "");
        }

        if(mCVV2.getVisibility() == VISIBLE) {
            vParams.cvv2 = mCVV2.getContentText().trim();
        }

        if(mCardHolderName.getVisibility() == VISIBLE) {
            vParams.cardHolderName = mCardHolderName.getContentText().trim();
        }

        // The index check keeps selCertType inside the values list when the list has shrunk.
        if(mIdType.getVisibility() == VISIBLE && !ArrayUtils.isEmpty(mBankNeedFields.idType.values) && selCertType < mBankNeedFields.idType.values.size()) {
            vParams.idType = mBankNeedFields.idType.values.get(selCertType).value;
        }

        if(mCardHolderId.getVisibility() == VISIBLE) {
            vParams.cardHolderId = mCardHolderId.getContentText().trim().replaceAll("\\s","");
        }

        if(mPhone.getVisibility() == VISIBLE) {
            vParams.phone = mPhone.getContentText().trim().replaceAll("\\s","");
        }

        if(mTelCode.getVisibility() == VISIBLE) {
            // The code's business type is copied only when SendVcode info has been set; the code
            // text is read either way.
            if(mSendVcodeInfo != null) {
                vParams.vcodeBusiType = mSendVcodeInfo.vcodeBusiType;
            }
            vParams.telCode = mTelCode.getContentText().trim();
        }
        return vParams;
    }

    /**
     * 获取发送验证码所需的参数信息
     * @return
     */
    public ViewParams getTelCodeViewParams(){
        ViewParams vParams = new ViewParams();

        if(mSendVcodeInfo != null && mSendVcodeInfo.vcodeNeedFields != null ){
            if(mExpiredDate.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.expiredDate != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.expiredDate.valid)) {
                vParams.expiredDate = mExpiredDate.getContentText().trim().replace("/", "");
            }
            if(mCVV2.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.cvv2 != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cvv2.valid)) {
                vParams.cvv2 = mCVV2.getContentText().trim();
            }
            if(mCardHolderName.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.cardHolderName != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderName.valid)) {
                vParams.cardHolderName = mCardHolderName.getContentText().trim();
            }
            if(mIdType.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.idType != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.idType.valid)) {
                vParams.idType = mBankNeedFields.idType.values.get(selCertType).value;
            }
            if(mCardHolderId.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.cardHolderId != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderId.valid)) {
                vParams.cardHolderId = mCardHolderId.getContentText().trim().replaceAll("\\s","");
            }
            if(mPhone.getVisibility() == VISIBLE && mSendVcodeInfo.vcodeNeedFields.phone != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.phone.valid)) {
                vParams.phone = mPhone.getContentText().trim().replaceAll("\\s","");
            }
        }
        return vParams;
    }

    /**
     * Checks only that each visible field is non-empty, with no format checks and no dialog;
     * formatting slashes and spaces do not count as content.
     */
    public boolean isValidate(){
        if(mCVV2.getVisibility() == VISIBLE && TextUtils.isEmpty(mCVV2.getContentText().trim())){
            return false;
        }
        if(mExpiredDate.getVisibility() == VISIBLE && TextUtils.isEmpty(mExpiredDate.getContentText().trim().replace("/", ""))){
            return false;
        }
        if(mCardHolderName.getVisibility() == VISIBLE && TextUtils.isEmpty(mCardHolderName.getContentText().trim())){
            return false;
        }
        if(mIdType.getVisibility() == VISIBLE && TextUtils.isEmpty(mIdType.getContentText().trim())){
            return false;
        }
        if(mCardHolderId.getVisibility() == VISIBLE && TextUtils.isEmpty(mCardHolderId.getContentText().trim().replaceAll("\\s",""))){
            return false;
        }
        if(mPhone.getVisibility() == VISIBLE && TextUtils.isEmpty(mPhone.getContentText().trim().replaceAll("\\s",""))){
            return false;
        }
        if(mTelCode.getVisibility() == VISIBLE && TextUtils.isEmpty(mTelCode.getContentText().trim())){
            return false;
        }

        return true;
    }

    /**
     * 校验参数, 不通过时弹出提示
     * @return
     */
    public boolean isStrictValidate() {
        if(mCVV2.getVisibility() == VISIBLE && !BusinessUtils.checkCVV2(mCVV2.getContentText().trim())) {
            showAlertDialog(mCVV2.getContent(),"请输入正确的CVV2");
            return false;
        }
        if(mExpiredDate.getVisibility() == VISIBLE && TextUtils.isEmpty(mExpiredDate.getContentText().trim().replace("/",""))) {
            showAlertDialog("请选择信用卡有效期");
            return false;
        }
        if(mCardHolderName.getVisibility() == VISIBLE && TextUtils.isEmpty(mCardHolderName.getContentText().trim())) {
            showAlertDialog(mCardHolderName.getContent(),"姓名不能为空");
            return false;
        }
        if(mIdType.getVisibility() == VISIBLE) {
            // An ID type with no ID number row counts as a failure, because the two rows must
            // appear together.
            if(mCardHolderId.getVisibility() != VISIBLE) {
                showAlertDialog(mCardHolderId.getContent(),"证件号码不允许为空");
                return false;
            } else {
                String cardHolderId = mCardHolderId.getContentText().trim().replaceAll("\\s","");
                // When the shown type text equals this literal, the ID number must pass
                // BusinessUtils.isIdCard; any other type only needs a non-empty number.
                if("\u8eab\u4efd\u8bc1".equals(mIdType.getContentText().trim())) {//身份证
                    if(!BusinessUtils.isIdCard(cardHolderId)) {
                        showAlertDialog(mCardHolderId.getContent(),"请输入正确的身份证号");
                        return false;
                    }
                } else {
                    if(TextUtils.isEmpty(cardHolderId)) {
                        showAlertDialog(mCardHolderId.getContent(),"请输入正确的证件号码");
                        return false;
                    }
                }
            }
        }
        if(mCardHolderId.getVisibility() == VISIBLE) {
            // The reverse pairing: an ID number row with no type row is rejected.
            if(mIdType.getVisibility() != VISIBLE) {
                showAlertDialog("证件类型不允许为空");
                return false;
            } else {
                if(TextUtils.isEmpty(mCardHolderId.getContentText().trim().replaceAll("\\s", ""))) {
                    showAlertDialog(mCardHolderId.getContent(),"请输入正确的证件号码");
                    return false;
                }
            }
        }
        if(mPhone.getVisibility() == VISIBLE && !BusinessUtils.checkPhoneNumber(mPhone.getContentText().trim().replaceAll("\\s",""))) {
            showAlertDialog(mPhone.getContent(),"请输入正确的手机号码");
            return false;
        }
        if(mTelCode.getVisibility() == VISIBLE && !CheckValidUtils.checkVerifyCode(mTelCode.getContentText().trim())) {
            showAlertDialog(mTelCode.getContent(),"请输入正确的手机验证码");
            return false;
        }
        return true;
    }

    /**
     * Fills the ID number only when the type row is visible with a valid selection, the holder
     * name is non-empty and order details are set. Utils.getID looks up the chosen type's value
     * and the name among the passengers, and an empty result leaves the field as it is.
     */
    private void autoFillCardHolderId() {
        if(mIdType.getVisibility() == VISIBLE) {
            ArrayList<ValueName> certs = mBankNeedFields.idType.values;
            if(selCertType < certs.size() && !ArrayUtils.isEmpty(certs)) {
                if(mCardHolderName.getVisibility() == VISIBLE && !TextUtils.isEmpty(mCardHolderName.getContentText())) {
                    if(null != mAutoFillOrderDetail) {
                        String cert = Utils.getID(certs.get(selCertType).value, mCardHolderName.getContentText(), mAutoFillOrderDetail.passengers);
                        if(!TextUtils.isEmpty(cert)) {
                            mCardHolderId.setContentText(cert);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every field starts as an empty string, so readers get "" rather than null for rows that are
     * hidden or not needed.
     */
    public static class ViewParams {
        public String cvv2 = "";
        public String expiredDate  = ""; // 信用卡有效期
        public String expiredYear  = ""; // 信用卡有效年
        public String expiredMonth  = ""; // 信用卡有效月
        public String idType = ""; //证件类型
        public String cardHolderId = ""; //证件号码
        public String cardHolderName = ""; //持卡人姓名
        public String phone  = ""; //手机号码
        public String vcodeBusiType  = ""; //手机验证码的使用目的
        public String telCode  = ""; //手机验证码
        public String bindCard = "";//绑卡标识号
    }

    /**
     * Called on each text change of any visible row, with the view whose input changed.
     */
    public interface InputWatcher {
        void inputChanged(NeedFieldPayView view);
    }

    /**
     * Only entries whose action equals "SETVALUE", with a non-null value, overwrite a row, and
     * only rows that are visible; other actions are ignored.
     */
    public void refreshViewForFields(TTSPayResult.RefreshFields refreshFields) {
        if(refreshFields != null) {
            if(refreshFields.cvv2 != null && refreshFields.cvv2.action != null && refreshFields.cvv2.action.equals("SETVALUE") &&
                    refreshFields.cvv2.value != null && mCVV2.getVisibility() == VISIBLE) {
                mCVV2.setContentText(refreshFields.cvv2.value);
            }
            if(refreshFields.expiredDate != null && refreshFields.expiredDate.action != null && refreshFields.expiredDate.action.equals("SETVALUE") &&
                    refreshFields.expiredDate.value != null && mExpiredDate.getVisibility() == VISIBLE) {
                mExpiredDate.setContentText(refreshFields.expiredDate.value);
            }
            if(refreshFields.cardHolderName != null && refreshFields.cardHolderName.action != null && refreshFields.cardHolderName.action.equals("SETVALUE") &&
                    refreshFields.cardHolderName.value != null && mCardHolderName.getVisibility() == VISIBLE) {
                mCardHolderName.setContentText(refreshFields.cardHolderName.value);
            }
            if(refreshFields.cardHolderId != null && refreshFields.cardHolderId.action != null && refreshFields.cardHolderId.action.equals("SETVALUE") &&
                    refreshFields.cardHolderId.value != null && mCardHolderId.getVisibility() == VISIBLE) {
                mCardHolderId.setContentText(refreshFields.cardHolderId.value);
            }
            if(refreshFields.phone != null && refreshFields.phone.action != null && refreshFields.phone.action.equals("SETVALUE") &&
                    refreshFields.phone.value != null && mPhone.getVisibility() == VISIBLE) {
                mPhone.setContentText(refreshFields.phone.value);
            }
            if(refreshFields.telCode != null && refreshFields.telCode.action != null && refreshFields.telCode.action.equals("SETVALUE") &&
                    refreshFields.telCode.value != null && mTelCode.getVisibility() == VISIBLE) {
                mTelCode.setContentText(refreshFields.telCode.value);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Re-picking the current type keeps the ID number. A new type updates the shown name,
        // clears the number and reapplies the input filter for that type.
        if(selCertType != which) {
            mIdType.setContentText(certTypes[selCertType = which]);
            mCardHolderId.setContentText("");
            setInputFilter((EditText)mCardHolderId.getContent(), certTypes[selCertType]);
        }
        // Runs even when the type did not change, so an empty ID number can still be filled from
        // the passengers.
        autoFillCardHolderId();
        if(null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the first exact match of the shown type name in certTypes, or -1 when the name is
     * empty, certTypes is null or nothing matches.
     */
    private int getCurSelCertType(String curType){
        int currentIndex=-1;
        if(!TextUtils.isEmpty(curType) && certTypes != null){
            int size=certTypes.length;
            for(int i=0;i<size;i++){
                if(curType.equals(certTypes[i])){
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;
    }
}

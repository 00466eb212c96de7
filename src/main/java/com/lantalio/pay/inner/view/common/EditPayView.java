/*
 * Compound row inflated from a layout holding a title, content candidates, operator candidates and
 * a bottom divider. Styled attributes choose the content (none, a TextView or a ClearableEditText)
 * and the operator (none, an image or a button). The chosen candidates become visible and the
 * others are hidden. mContent and mOperator point at the chosen views, and later setters act on
 * them. setContentText, setContentDigitsAndLength and setOperatorText do nothing when the current
 * type does not match them. setVisibility also drives the bottom line.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

import java.util.ArrayList;

public class EditPayView extends LinearLayout {

    /**
     * Holds one of the TYPE_CONTENT_* values and decides which cast setContentText uses.
     */
    private int mContentType;
    private LinearLayout mEditLine;
    private TextView mTitle;
    private View mContent;
    private View mOperator;
    private View mBottomLine;
    private int mOperatorType;

    /**
     * These values match the integers read from attribute indices 6 (content) and 9 (operator).
     */
    public static final int TYPE_CONTENT_NULL = 0;
    public static final int TYPE_CONTENT_TEXT = 1;
    public static final int TYPE_CONTENT_EDIT = 2;
    public static final int TYPE_OPERATOR_NULL = 0;
    public static final int TYPE_OPERATOR_IMAGE = 1;
    public static final int TYPE_OPERATOR_BUTTON = 2;

    public View getContent() {
        return mContent;
    }

    public View getOperator() {
        return mOperator;
    }

    public EditPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewById(context, attrs);
    }

    private void initViewById(Context context, AttributeSet attrs) {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // attachToRoot true adds the inflated children straight to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_edit_pay_view, this, true);

        // 获取属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.pub_pay_EditPayView);

        // Attributes are read by index in the styleable array; a missing type falls back to NULL,
        // which shows no candidate.
        mContentType = a.getInt(6, TYPE_CONTENT_NULL);
        mOperatorType = a.getInt(9, TYPE_OPERATOR_NULL);

        mEditLine = (LinearLayout) findViewById(R.id.pub_pay_ll_edit_line);
        mTitle = (TextView) findViewById(R.id.pub_pay_tv_title);
        mTitle.setText(a.getString(0));

        // One hint serves both content types; a missing or empty hint becomes "", so setHint never
        // receives null.
        CharSequence contentTextHint = a.getText(1);
        switch (mContentType){
            case TYPE_CONTENT_NULL:
                break;
            case TYPE_CONTENT_TEXT:
                mContent = findViewById(R.id.pub_pay_tv_content);
                TextView contentText = (TextView)mContent;
                if(TextUtils.isEmpty(contentTextHint)){
                    contentTextHint = "";
                }
                contentText.setHint(contentTextHint);
                break;
            case TYPE_CONTENT_EDIT:
                mContent = findViewById(R.id.pub_pay_cet_content);
                ClearableEditText contentEdit = (ClearableEditText)mContent;
                if(TextUtils.isEmpty(contentTextHint)){
                    contentTextHint = "";
                }
                contentEdit.setHint(contentTextHint);
                // Filters are collected first and applied together, because setFilters replaces
                // whatever filters the edit text already had.
                ArrayList<InputFilter> inputFilterList = new ArrayList<InputFilter>();
                CharSequence contentDigits = a.getText(4);
                if(!TextUtils.isEmpty(contentDigits)){
                    inputFilterList.add(DigitsKeyListener.getInstance(contentDigits.toString()));
                }
                // -1 means no length attribute; for example, 11 adds LengthFilter(11).
                int contentLength = a.getInt(5, -1);
                if(contentLength != -1){
                    inputFilterList.add(new InputFilter.LengthFilter(contentLength));
                }
                if(inputFilterList.size() > 0){
                    // toArray fills this one-slot array when the list has one filter; with two
                    // filters (digits and length) it returns a new two-slot array.
                    InputFilter[] result = new InputFilter[1];
                    contentEdit.setFilters(inputFilterList.toArray(result));
                }
                // 0 means no attribute, so the layout's own input type is kept.
                int contentInptutType = a.getInt(3, 0);
                if(contentInptutType != 0){
                    contentEdit.setInputType(contentInptutType);
                }
                // The style integer goes to Typeface.defaultFromStyle, for example Typeface.BOLD
                // for a bold face.
                int contentTypeFace = a.getInt(2, -1);
                if(contentTypeFace != -1){
                    contentEdit.setTypeface(Typeface.defaultFromStyle(contentTypeFace));
                }
                break;
        }
        // Both candidates are hidden first and only the chosen one is shown again; with
        // TYPE_CONTENT_NULL both stay hidden.
        findViewById(R.id.pub_pay_tv_content).setVisibility(View.GONE);
        findViewById(R.id.pub_pay_cet_content).setVisibility(View.GONE);
        if(mContent != null){
            mContent.setVisibility(View.VISIBLE);
        }
        switch (mOperatorType){
            case TYPE_OPERATOR_NULL:
                break;
            case TYPE_OPERATOR_IMAGE:
                mOperator = findViewById(R.id.pub_pay_iv_operator);
                ImageView operatorImage = (ImageView)mOperator;
                operatorImage.setImageDrawable(a.getDrawable(8));
                break;
            case TYPE_OPERATOR_BUTTON:
                mOperator = findViewById(R.id.pub_pay_btn_operator);
                Button operatorButton = (Button)mOperator;
                CharSequence operatorText = a.getText(7);
                if(TextUtils.isEmpty(operatorText)){
                    operatorText = "";
                }
                operatorButton.setText(operatorText);
                break;
        }
        findViewById(R.id.pub_pay_iv_operator).setVisibility(View.GONE);
        findViewById(R.id.pub_pay_btn_operator).setVisibility(View.GONE);
        if(mOperator != null){
            mOperator.setVisibility(View.VISIBLE);
        }
        mBottomLine = findViewById(R.id.pub_pay_dlv_line);
        // true hides the divider; the default false shows it.
        boolean hideBottomLine = a.getBoolean(10, false);
        mBottomLine.setVisibility(hideBottomLine ? View.GONE : View.VISIBLE);

        // Recycled after the last read; the TypedArray must not be used after this.
        a.recycle();
    }

    public void setTitleVisibility(int visibility){
        this.mTitle.setVisibility(visibility);
    }

    public void setEditLinePadding(int left, int top, int right, int bottom){
        mEditLine.setPadding(left, top, right, bottom);
    }

    /**
     * Values other than the three constants are ignored. Only the view choice changes here; hints
     * and filters from the attributes are not reapplied.
     */
    public void setContentType(int contentType){
        if(contentType == TYPE_CONTENT_NULL || contentType == TYPE_CONTENT_TEXT ||
                contentType == TYPE_CONTENT_EDIT){
            mContentType = contentType;
            switch (mContentType){
                case TYPE_CONTENT_NULL:
                    break;
                case TYPE_CONTENT_TEXT:
                    mContent = findViewById(R.id.pub_pay_tv_content);
                    break;
                case TYPE_CONTENT_EDIT:
                    mContent = findViewById(R.id.pub_pay_cet_content);
                    break;
            }
            findViewById(R.id.pub_pay_tv_content).setVisibility(View.GONE);
            findViewById(R.id.pub_pay_cet_content).setVisibility(View.GONE);
            if(mContent != null){
                mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getContentText(){
        // Both content views are read through the TextView cast; the result is trimmed, and "" is
        // returned when no content view was chosen.
        return mContent == null ? "" : ((TextView)mContent).getText().toString().trim();
    }

    public void setContentText(String content){
        switch (mContentType) {
            case TYPE_CONTENT_NULL:
                break;
            case TYPE_CONTENT_TEXT:
                ((TextView)mContent).setText(content);
                break;
            case TYPE_CONTENT_EDIT:
                ((ClearableEditText)mContent).setText(content);
                break;
        }
    }

    /**
     * Empty digits make the whole call a no-op, even if a length is given. For example,
     * ("0123456789", 6) installs a digits filter and LengthFilter(6) in place of all previous
     * filters, and -1 skips the length limit.
     */
    public void setContentDigitsAndLength(String contentDigits, int contentLength){
        if(!TextUtils.isEmpty(contentDigits) && mContentType == TYPE_CONTENT_EDIT){
            ArrayList<InputFilter> inputFilterList = new ArrayList<InputFilter>();
            if(!TextUtils.isEmpty(contentDigits)){
                inputFilterList.add(DigitsKeyListener.getInstance(contentDigits));
            }
            if(contentLength != -1){
                inputFilterList.add(new InputFilter.LengthFilter(contentLength));
            }
            if(inputFilterList.size() > 0){
                ((ClearableEditText)mContent).setFilters(inputFilterList.toArray(new InputFilter[0]));
            }
        }
    }

    /**
     * Empty text is ignored, and the text is only set when the operator is a button.
     */
    public void setOperatorText(String operator){
        if(!TextUtils.isEmpty(operator) && mOperatorType == TYPE_OPERATOR_BUTTON){
            ((Button)mOperator).setText(operator);
        }
    }

    /**
     * Attached to whichever content view is chosen, text or edit.
     */
    public void addContentTextChangedListener(TextWatcher watcher){
        if(mContent != null){
            ((TextView)mContent).addTextChangedListener(watcher);
        }
    }

    public void setContentOnClickListener(OnClickListener l){
        if(mContent != null){
            mContent.setOnClickListener(l);
        }
    }

    public void setOperatorOnClickListener(OnClickListener l){
        if(mOperator != null){
            mOperator.setOnClickListener(l);
        }
    }

    public void  setBottomLineVisibility(int visibility){
        mBottomLine.setVisibility(visibility);
    }

    /**
     * Also sets the bottom line, so making the row visible shows the line even if the hide
     * attribute was set.
     */
    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        setBottomLineVisibility(visibility);
    }
}

/*
 * Deprecated labelled input row: a label, an EditText, a progress circle and a delete button
 * inflated into a horizontal LinearLayout. The attribute constructor reads styled attributes. It
 * can copy the height and width of other Activity views after the first global layout. It appends
 * digit and length filters, then sets the label, hint, gravity, label size and optional password
 * masking. The text watcher and focus listener share the showDelBtn flag to decide whether the
 * delete button shows; the button clears the text.
 */
package com.lantalio.pay.inner.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.pay.R;

@Deprecated
public class InputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {
    private View line;
    private TextView tvItemName;
    private EditText etInput;
    private ProgressBar mProgressCircle;
    private ImageView mBtnDel;

    protected Context context;
    private static final boolean sDefaultPassword = false;
    /**
     * Sentinel for a missing inputType attribute; when it is read back, the EditText keeps its
     * layout input type.
     */
    private static final int sDefaultInputType = 65535; // 0xffff
    private static final int sDefaultGravity = Gravity.RIGHT;
    /**
     * Limit used when no maxLength attribute is given.
     */
    private static final int sDefaultMaxLength = 100; // 默认文本长度为100
    /**
     * Gate checked by both onTextChanged and onFocusChange before the delete button is shown.
     */
    private boolean showDelBtn = true;

    public InputView(Context context) {
        super(context);
        // Only inflates and wires listeners; no label, hint or length filter is applied on this
        // path.
        init(context);
    }

    public InputView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.pub_pay_InputView);
        // Missing label or hint attributes fall back to the empty-string resource, so setLabel and
        // setHint always get a valid id.
        int inputTypeNameResId = ta.getResourceId(
                2,
                R.string.pub_pay_emptyString);

        int textHinitResId = ta.getResourceId(
                3,
                R.string.pub_pay_emptyString);
        int textMaxLength = ta.getInteger(
                6, sDefaultMaxLength);

        int inputType = ta.getInteger(
                1,
                sDefaultInputType);

        String digits = ta.getString(
                0);

        int gravity = ta.getInteger(
                8,
                sDefaultGravity);

        // 0 means there is no view to match in that dimension.
        final int heightEqualViewId = ta.getResourceId(4, 0);
        final int widthEqualViewId = ta.getResourceId(5, 0);

        boolean isPwd = ta.getBoolean(9,
                sDefaultPassword);
        // Number of spaces appended after the label text.
        int rightSpaceNum = ta.getInteger(
                7, 0);

        // Every value has already been copied to a local variable; the final ids are captured by
        // the layout listener below.
        ta.recycle();

        // Runs only when the context is an Activity, because the lookups use that Activity's
        // window and views.
        if ((heightEqualViewId != 0 || widthEqualViewId != 0) && context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                            View heightView = ((Activity) context).findViewById(heightEqualViewId);
                            View widthView = ((Activity) context).findViewById(widthEqualViewId);
                            if (heightView != null) {
                                int height = heightView.getHeight();
                                // A size of 0 means the other view is not laid out yet; skipping
                                // it keeps this view from collapsing to 0.
                                if (height > 0) {
                                    getLayoutParams().height = heightView.getHeight();
                                    requestLayout();
                                }
                            }
                            if (widthView != null) {
                                int width = widthView.getWidth();
                                if (width > 0) {
                                    getLayoutParams().width = widthView.getWidth();
                                    requestLayout();
                                }
                            }
                        }
                    });
        }

        if (inputType != sDefaultInputType) {
            this.etInput.setInputType(inputType);
        }

        // Existing filters are kept and new ones appended. For example, no layout filters and
        // digits "0123" give [digits filter, LengthFilter(100)].
        InputFilter[] currentFilters = etInput.getFilters();
        InputFilter[] newFilter;
        if (!TextUtils.isEmpty(digits)) {
            newFilter = new InputFilter[currentFilters.length + 2];
            System.arraycopy(currentFilters, 0, newFilter, 0, currentFilters.length);
            newFilter[currentFilters.length] = DigitsKeyListener.getInstance(digits);
            newFilter[currentFilters.length + 1] = new InputFilter.LengthFilter(textMaxLength);
        } else {
            newFilter = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilter, 0, currentFilters.length);
            newFilter[currentFilters.length] = new InputFilter.LengthFilter(textMaxLength);
        }
        etInput.setFilters(newFilter);
        setLabel(inputTypeNameResId, rightSpaceNum);
        setHint(textHinitResId);
        setInputGravity(gravity);
        // The label size is always 18 dip on this path.
        setLabelTextSize(18);
        if (isPwd) {
            etInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }

    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_input_item, this);

        this.setGravity(Gravity.CENTER_VERTICAL);

        this.line = findViewById(R.id.pub_pay_line);
        this.tvItemName = (TextView) findViewById(R.id.pub_pay_input_item_label);
        this.etInput = (EditText) findViewById(R.id.pub_pay_input_text_view);
        this.mProgressCircle = (ProgressBar) findViewById(R.id.pub_pay_progressCircle);
        this.mBtnDel = (ImageView) findViewById(R.id.pub_pay_input_item_del_btn);

        if (etInput != null) {
            // On the attribute path this is replaced by setInputGravity with the attribute or
            // default gravity.
            etInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etInput.addTextChangedListener(this);
            etInput.setOnFocusChangeListener(this);
        }
        if (mBtnDel != null) {
            mBtnDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing fires onTextChanged with length 0, which hides the button too.
                    etInput.setText("");
                    mBtnDel.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Replaces the first LengthFilter or appends one. For example, [digits, LengthFilter(100)]
     * with maxLen 6 becomes [digits, LengthFilter(6)], and an empty array becomes
     * [LengthFilter(6)].
     */
    public void setTextMaxLength(int maxLen) {
        InputFilter[] filters = etInput.getFilters();
        boolean isFind = false;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLen);
                isFind = true;
                break;
            }
        }
        if (isFind) {
            etInput.setFilters(filters);
        }
        else {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.LengthFilter(maxLen);
            etInput.setFilters(newFilters);
        }
    }

    public void setHint(String hintStr) {
        // null leaves the current hint unchanged.
        if (hintStr != null) {
            etInput.setHint(hintStr);
        }
    }

    public void setInputGravity(int gravity) {
        etInput.setGravity(gravity);
    }

    public void setInputTextColor(int color) {
        etInput.setTextColor(color);
    }
    
    public void setInputTextSize(int size){
        // Size is in dip, not the sp unit that a plain setTextSize would use.
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setLabelColor(int color) {
        tvItemName.setTextColor(color);
    }

    public void setLabelTextSize(int size) {
        tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setHint(int resId) {
        setHint(context.getString(resId));
    }

    public void showDividingLine(boolean show) {
        // The line is looked up again on each call.
        line = findViewById(R.id.pub_pay_line);
        if (line != null) {
            line.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setLabel(String text) {
        tvItemName.setText(text);
    }

    /**
     * Pads the resource text with spaces: "Name" with 2 becomes "Name  ".
     */
    public void setLabel(int resId, int rightSpqceNum) {
        StringBuffer text = new StringBuffer(getResources().getString(resId));
        for (int i = 0; i < rightSpqceNum; i++) {
            text.append(" ");
        }
        tvItemName.setText(text);
    }

    public EditText getInputEditText() {
        return etInput;
    }

    public String getInput() {
        return etInput.getText().toString();
    }

    public void setInput(String input) {
        if (input != null) {
            etInput.setText(input);
            // setText may have shown the delete button via onTextChanged; passing false here hides
            // it even if the field has focus.
            onFocusChange(etInput, false);
        }
    }
    
    public ProgressBar getProgressCircle() {
        return mProgressCircle;
    }
    
    public ImageView getBtnDel(){
        return mBtnDel;
    }

    public void showProgress() {
        mProgressCircle.setVisibility(VISIBLE);
    }

    public void closeProgress() {
        mProgressCircle.setVisibility(GONE);
    }

    /**
     * Takes effect on the next text or focus change; the current button state is not touched.
     */
    public void showDelBtn(boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Follows text length only, whether or not the field has focus.
        if (s.length() == 0 || !showDelBtn) {
            mBtnDel.setVisibility(GONE);
        } else {
            mBtnDel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus change the button shows only with focus, non-empty text and the flag set.
        if (hasFocus && etInput.length() != 0 && showDelBtn) {
            mBtnDel.setVisibility(VISIBLE);
        } else {
            mBtnDel.setVisibility(GONE);
        }
    }

}

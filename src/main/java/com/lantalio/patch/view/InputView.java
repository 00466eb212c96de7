/*
 * Deprecated form row inflated from one layout into this horizontal LinearLayout: a left label, an
 * EditText, a delete button, a progress circle and a divider. The XML constructor reads custom
 * attributes for label, hint, length limit, accepted digits, gravity, input type and password
 * mode. It can also resize the row to match other views once the window has laid out. The view
 * registers itself as the EditText's text and focus listener, and both callbacks decide whether
 * the delete button shows, unless showDelBtn switched that off.
 */
package com.lantalio.patch.view;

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

import com.lantalio.patch.R;

@Deprecated
public class InputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

	private static final int sDefaultMaxLength = 100;

	private static final int sDefaultGravity = Gravity.RIGHT;

	/**
	 * Sentinel for an unset attribute: when pub_pat_input_type still equals it, the EditText keeps
	 * the input type from the layout.
	 */
	private static final int sDefaultInputType = 65535;

	private static final boolean sDefaultPassword = false;

	private EditText etInput;

	protected Context context;

	private View line;

	private TextView tvItemName;

	private ProgressBar mProgressCircle;

	private ImageView mBtnDel;
	
	/**
	 * When false, both the text and focus callbacks keep the delete button hidden.
	 */
	private boolean showDelBtn = true;

	public InputView(Context context) {
		super(context);
		init(context);
	}

	public InputView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// Every attribute is read before a.recycle(), since the TypedArray must not be used after
		// recycling.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_pat_InputView);
		int inputTypeNameResId = a.getResourceId(R.styleable.pub_pat_InputView_pub_pat_input_item_left_text,
				R.string.pub_pat_emptyString);
		int textHinitResId = a.getResourceId(R.styleable.pub_pat_InputView_pub_pat_input_item_right_hint,
				R.string.pub_pat_emptyString);
		int textMaxLength = a.getInteger(R.styleable.pub_pat_InputView_pub_pat_text_max_length, sDefaultMaxLength);
		int inputType = a.getInteger(R.styleable.pub_pat_InputView_pub_pat_input_type, sDefaultInputType);
		String digits = a.getString(R.styleable.pub_pat_InputView_pub_pat_digits_accepted);
		int gravity = a.getInteger(R.styleable.pub_pat_InputView_pub_pat_gravity, sDefaultGravity);
		final int heightEqualViewId = a.getResourceId(R.styleable.pub_pat_InputView_pub_pat_height_equal_view_id, 0);
		final int widthEqualViewId = a.getResourceId(R.styleable.pub_pat_InputView_pub_pat_width_equal_view_id, 0);
		boolean isPwd = a.getBoolean(R.styleable.pub_pat_InputView_pub_pat_is_input_pwd, sDefaultPassword);
		int rightSpaceNum = a.getInteger(R.styleable.pub_pat_InputView_pub_pat_right_space_num, 0);
		a.recycle();

		// Size matching needs an Activity context; with any other context these two attributes are
		// ignored.
		if (heightEqualViewId != 0 || widthEqualViewId != 0) {
			if (context instanceof Activity) {
				// 布局完成后按指定 View 的宽高调整自身尺寸
				((Activity) context).getWindow().getDecorView().getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							// The listener removes itself first, so sizes are copied once, on the
							// first global layout after construction, and not on later layouts.
							@Override
							public void onGlobalLayout() {
								((Activity) context).getWindow().getDecorView().getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								View heightEqualView = ((Activity) context).findViewById(heightEqualViewId);
								View widthEqualView = ((Activity) context).findViewById(widthEqualViewId);

								if (heightEqualView != null) {
									int height = heightEqualView.getHeight();
									// A zero size means the referenced view has not been measured
									// yet, so the row keeps its own size; the width check below
									// works the same way.
									if (height > 0) {
										getLayoutParams().height = heightEqualView.getHeight();
										requestLayout();
									}
								}

								if (widthEqualView != null) {
									int width = widthEqualView.getWidth();
									if (width > 0) {
										getLayoutParams().width = widthEqualView.getWidth();
										requestLayout();
									}
								}
							}
						});
			}
		}

		if (inputType != sDefaultInputType) {
			etInput.setInputType(inputType);
		}
		// New filters are appended after those the layout already set, so those stay active. With
		// digits such as "0123456789" and no existing filters, the array becomes a digits filter
		// followed by a length filter of textMaxLength; without digits, only the length filter is
		// added.
		InputFilter[] existingFilters = etInput.getFilters();
		InputFilter[] newFilters;
		if (!TextUtils.isEmpty(digits)) {
			newFilters = new InputFilter[existingFilters.length + 2];
			System.arraycopy(existingFilters, 0, newFilters, 0, existingFilters.length);
			newFilters[existingFilters.length] = DigitsKeyListener.getInstance(digits);
			newFilters[existingFilters.length + 1] = new InputFilter.LengthFilter(textMaxLength);
		} else {
			newFilters = new InputFilter[existingFilters.length + 1];
			System.arraycopy(existingFilters, 0, newFilters, 0, existingFilters.length);
			newFilters[existingFilters.length] = new InputFilter.LengthFilter(textMaxLength);
		}
		etInput.setFilters(newFilters);
		// Appends rightSpaceNum spaces to the label; an absent label or hint attribute resolves to
		// pub_pat_emptyString.
		setLabel(inputTypeNameResId, rightSpaceNum);
		setHint(textHinitResId);
		// Replaces the RIGHT|CENTER_VERTICAL set in init, so without the attribute the gravity is
		// RIGHT alone; the label size is then fixed at 18 dip.
		setInputGravity(gravity);
		setLabelTextSize(18);
		if (isPwd) {
			etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * Shared by both constructors. Inflating with this view as parent attaches the children
	 * directly; they are then cached and the listeners wired. Most other methods use these fields
	 * without a null check, so the layout has to supply them.
	 */
	private void init(Context context) {
		this.context = context;
		setOrientation(HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.pub_pat_input_item, this);
		setGravity(Gravity.CENTER_VERTICAL);

		line = findViewById(R.id.pub_pat_line);
		tvItemName = (TextView) findViewById(R.id.pub_pat_input_item_label);
		etInput = (EditText) findViewById(R.id.pub_pat_input_text_view);
		mProgressCircle = (ProgressBar) findViewById(R.id.pub_pat_progressCircle);
		mBtnDel = (ImageView) findViewById(R.id.pub_pat_input_item_del_btn);

		if (etInput != null) {
			etInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			etInput.addTextChangedListener(this);
			etInput.setOnFocusChangeListener(this);
		}
		if (mBtnDel != null) {
			mBtnDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the text also fires onTextChanged with empty text, which hides the
					// button as well.
					etInput.setText("");
					mBtnDel.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 更改输入字符数
	 * 
	 */
	public void setTextMaxLength(int textMaxLength) {
		// Replaces the first LengthFilter in the array and applies it through setFilters; with no
		// LengthFilter, one is appended. For example, a digits filter plus length 100 called with
		// 20 becomes a digits filter plus length 20.
		boolean isFind = false;
		InputFilter[] filters = etInput.getFilters();
		for (int i = 0; i < filters.length; i++) {
			InputFilter f = filters[i];
			if (f instanceof InputFilter.LengthFilter) {
				filters[i] = new InputFilter.LengthFilter(textMaxLength);
				isFind = true;
				break;
			}
		}

		if (isFind) {
			etInput.setFilters(filters);
		} else {
			InputFilter[] newFilters = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, newFilters, 0, filters.length);
			newFilters[filters.length] = new InputFilter.LengthFilter(textMaxLength);
			etInput.setFilters(newFilters);
		}
	}

	/**
	 * 设置输入框的提示内容，为null不做处理
	 * 
	 */
	public void setHint(String formatString) {
		if (formatString != null) {
			etInput.setHint(formatString);
		}
	}

	/**
	 * 设置输入文字的Gravity
	 * 
	 */
	public void setInputGravity(int gv) {
		etInput.setGravity(gv);
	}

	/**
	 * 设置输入文字的颜色
	 * 
	 */
	public void setInputTextColor(int color) {
		etInput.setTextColor(color);
	}

	/**
	 * 设置输入文字的大小
	 * 
	 */
	public void setInputTextSize(int size) {
		etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * 设置提示文字颜色
	 * 
	 */
	public void setLabelColor(int color) {
		tvItemName.setTextColor(color);
	}

	/**
	 * 设置提示文字的大小
	 * 
	 */
	public void setLabelTextSize(int size) {
		tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * 设置输入框的提示内容
	 */
	public void setHint(int nameResId) {
		// Resolves the resource through the stored context and delegates to setHint(String).
		setHint(context.getString(nameResId));
	}

	/**
	 * 是否显示分割线
	 * 
	 */
	public void showDividingLine(boolean show) {
		// Looks the divider up again instead of using the cached field; a layout without it is
		// ignored.
		line = findViewById(R.id.pub_pat_line);
		if (line != null) {
			line.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setLabel(String text) {
		tvItemName.setText(text);
	}

	/**
	 * Pads the label with trailing spaces, so "Name" with rightSpaceNum 2 becomes "Name  "; zero
	 * or a negative count adds none.
	 */
	public void setLabel(int labelResId, int rightSpaceNum) {
		StringBuffer labelText = new StringBuffer(getResources().getString(labelResId));
		for (int i = 0; i < rightSpaceNum; i++) {
			labelText.append(" ");
		}
		tvItemName.setText(labelText);
	}

	public EditText getInputEditText() {
		return etInput;
	}

	public String getInput() {
		return etInput.getText().toString();
	}
	
	/**
	 * setText fires onTextChanged, which would show the delete button for non-empty text; the
	 * simulated focus loss hides it again. A null input leaves the field unchanged.
	 */
	public void setInput(String input) {
	    if (input != null) {
	        etInput.setText(input);
	        onFocusChange(etInput, false);
	    }
	}

	public ProgressBar getProgressCircle() {
		return mProgressCircle;
	}

	public ImageView getBtnDel() {
		return mBtnDel;
	}

	public void showProgress() {
		mProgressCircle.setVisibility(View.VISIBLE);
	}

	public void closeProgress() {
		mProgressCircle.setVisibility(View.GONE);
	}

	/**
	 * Only stores the flag; the button's current visibility changes at the next text or focus
	 * callback.
	 */
	public void showDelBtn(boolean showDelBtn) {
		this.showDelBtn = showDelBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Ignores focus, unlike onFocusChange, so non-empty text shows the button even when the
		// field is not focused.
		if (s.length() == 0 || !showDelBtn) {
			mBtnDel.setVisibility(View.GONE);
		} else {
			mBtnDel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Shown only while the field is focused, non-empty and enabled; losing focus always hides
		// it.
		if (!hasFocus || etInput.length() == 0 || !showDelBtn) {
			mBtnDel.setVisibility(View.GONE);
		} else {
			mBtnDel.setVisibility(View.VISIBLE);
		}

	}

}

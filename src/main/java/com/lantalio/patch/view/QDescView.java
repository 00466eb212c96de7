/*
 * Description row: both constructors inflate pub_pat_q_desc_view into this LinearLayout and keep
 * its text view, which setData fills.
 */
package com.lantalio.patch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.R;

public class QDescView extends LinearLayout {

	private TextView descTx;

	public QDescView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QDescView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pub_pat_q_desc_view, this);
		descTx = (TextView) view.findViewById(R.id.pub_pat_descTx);
	}

	/**
	 * Each call replaces the previous text rather than appending.
	 */
	public void setData(String desc) {
		descTx.setText(desc);
	}
}

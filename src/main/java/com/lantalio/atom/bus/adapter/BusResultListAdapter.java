/*
 * Shows suggestion results as single text rows built in code, not from a layout. newView creates a
 * full-width, black, 18dp left-aligned TextView. bindView sets each item's display text and a
 * white selector background. Each setData overload clears the adapter and adds the new list or
 * array.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

public class BusResultListAdapter extends QSimpleAdapter<BusSuggestionResult.Suggests> {


	public void setData(List<BusSuggestionResult.Suggests> data){
		clear();
		addAll(data);
	}
	public void setData(BusSuggestionResult.Suggests[] data){
		clear();
		addAll(data);
	}
	
	public BusResultListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(Context context, ViewGroup parent) {
		TextView txtResult = new TextView(context);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		txtResult.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		txtResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		txtResult.setTextColor(Color.BLACK);
		txtResult.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		txtResult.setPadding(BitmapHelper.px(12), BitmapHelper.px(7), BitmapHelper.px(12), BitmapHelper.px(7));
		return txtResult;
	}


	@Override
	protected void bindView(View view, Context context, BusSuggestionResult.Suggests item, int index) {
		// A null item gives a row with empty text instead of failing.
		final String title = item==null?null:item.display;
		TextView textView = (TextView)view;
		textView.setText(title);
		textView.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
	}

}

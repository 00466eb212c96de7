/*
 * Lists sort rules as rows with a name and a check icon shown only for the selected rule. setData
 * clears the adapter, adds the new rules and redraws. Because bindView looks up its two views on
 * every call, rows carry no cached holder.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public class BusSortAdpter extends QSimpleAdapter<CoachLinesData.SortRule> {
	
	public BusSortAdpter(Context context) {
		super(context);
	}

	public void setData(ArrayList<CoachLinesData.SortRule> data){
		clear();
		addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	protected View newView(Context context, ViewGroup parent) {
		return inflate(R.layout.atom_bus_filter_item, parent);
	}

	@Override
	protected void bindView(View view, Context context, CoachLinesData.SortRule item, int position) {
		// Views are found on each bind; the row layout must contain ivIcon and textView.
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		// Both branches set visibility, so a recycled row never keeps the icon of a rule it showed
		// before.
		if(item.selected){
			ivIcon.setVisibility(View.VISIBLE);
		}else{
			ivIcon.setVisibility(View.GONE);
		}
		textView.setText(item.name);
	}
}

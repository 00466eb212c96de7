/*
 * Shows an array of strings, one plain TextView per row with default styling, built in code and
 * filled in bindView with the item's text.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

public class ConfigureAdapter extends QSimpleAdapter<String>
{

	public ConfigureAdapter(Context context, String[] objects)
	{
		super(context, objects);
	}

	@Override
	protected View newView(Context context, ViewGroup viewGroup)
	{
		TextView textView=new TextView(context);
		return textView;
	}

	@Override
	protected void bindView(View view, Context context, String s, int i)
	{
		TextView textView=(TextView)view;
		textView.setText(s);
	}
}

/*
 * Turns withdrawal record items into list rows: QSimpleAdapter holds the items, newView creates
 * one QueryUserWithdrawItemView per row, and bindView hands each row its item.
 */
package com.lantalio.pay.inner.activity.manager.withdraw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.pay.inner.data.response.QueryUserWithdrawRecordResult;
import com.lantalio.pay.inner.view.QueryUserWithdrawItemView;

import java.util.ArrayList;
import java.util.List;

public class QueryUserWithdrawAdapter extends QSimpleAdapter<QueryUserWithdrawRecordResult.WithdrawListItem>
{

	private ArrayList<QueryUserWithdrawRecordResult.WithdrawListItem> withdrawListItems;

	@Override
	protected View newView(Context context, ViewGroup parent)
	{
		return new QueryUserWithdrawItemView(context);
	}

	@Override
	protected void bindView(View view, Context context, QueryUserWithdrawRecordResult.WithdrawListItem item, int position)
	{
		// Casts to the row type that newView creates and passes the record to it for display.
		QueryUserWithdrawItemView ItemView = (QueryUserWithdrawItemView)view;
		ItemView.setData(item);
	}

	public QueryUserWithdrawAdapter(Context context)
	{
		super(context);
	}

	/**
	 * The activity builds the adapter with the first page of records, and later pages are added
	 * through addAll.
	 */
	public QueryUserWithdrawAdapter(Context context, List<QueryUserWithdrawRecordResult.WithdrawListItem> objects)
	{
		super(context, objects);
	}

}

/*
 * Wraps the AdapterView item listeners like NewQListListener but logs through UELog. It passes
 * UELog.getSecond(), the simple class name of the parent's context as page name, and an event
 * label carrying the position, such as "onItemClick:3". Delegates are stored exactly as given, and
 * the class has no static attach helpers, so callers set the wrapper on the view themselves.
 */
package com.lantalio.framework.view.listener;

import android.view.View;
import android.widget.AdapterView;

import com.lantalio.tools.log.UELog;

public class QListListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	private final AdapterView.OnItemClickListener mItemClickListener;
	private final AdapterView.OnItemSelectedListener mItemSelectedListener;
	private final AdapterView.OnItemLongClickListener mItemLongClickListener;


	public QListListener(AdapterView.OnItemClickListener listener)
	{
		this(listener,null,null);
	}

	public QListListener(AdapterView.OnItemSelectedListener listener)
	{
		this(null,listener,null);
	}

	public QListListener(AdapterView.OnItemLongClickListener listener)
	{
		this(null,null,listener);
	}

	/**
	 * No unwrapping happens here, so nesting one QListListener inside another logs each event once
	 * per level.
	 */
	private QListListener(AdapterView.OnItemClickListener itemClickListener,AdapterView.OnItemSelectedListener itemSelectedListener,AdapterView.OnItemLongClickListener itemLongClickListener)
	{

		this.mItemClickListener = itemClickListener;
		this.mItemSelectedListener = itemSelectedListener;
		this.mItemLongClickListener = itemLongClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
	{
		new UELog(parent.getContext()).log(UELog.getSecond(),parent.getContext().getClass().getSimpleName(),"onItemClick:"+position,parent);
		if (mItemClickListener != null)
			mItemClickListener.onItemClick(parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id)
	{
		new UELog(parent.getContext()).log(UELog.getSecond(),parent.getContext().getClass().getSimpleName(),"onItemLongClick:"+position,parent);

		// Reports the long click as not consumed when no delegate is set.
		boolean ret = false;
		if (mItemLongClickListener != null)
			ret = mItemLongClickListener.onItemLongClick(parent, view, position, id);
		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id)
	{
		new UELog(parent.getContext()).log(UELog.getSecond(),parent.getContext().getClass().getSimpleName(),"onItemSelected:"+position,parent);

		if (mItemSelectedListener != null)
			mItemSelectedListener.onItemSelected(parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// The label carries no position, since nothing is selected.
		new UELog(parent.getContext()).log(UELog.getSecond(),parent.getContext().getClass().getSimpleName(),"onNothingSelected",parent);

		if (mItemSelectedListener != null)
			mItemSelectedListener.onNothingSelected(parent);
	}

}

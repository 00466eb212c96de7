/*
 * Wraps click, long-click and adapter-view listeners in the Qav listener types before they are
 * attached to views. Every method follows the same pattern. If the listener is already of the
 * wrapper type, it is returned unchanged, so binding it a second time does not nest wrappers.
 * Otherwise a new wrapper is built around it and returned.
 */
package com.lantalio.atom.bus.other;

import android.view.View;
import android.widget.AdapterView;

import com.lantalio.qav.core.cb.IViewBinder;
import com.lantalio.tools.log.QavListListener;
import com.lantalio.tools.log.QavOnClickListener;
import com.lantalio.tools.log.QavOnLongClickListener;

public class MyViewBinder implements IViewBinder {

	public View.OnClickListener injectOnClick(View v,View.OnClickListener l){
		// A null listener fails this instanceof test, so a wrapper holding null is returned rather
		// than null.
		if (!(l instanceof QavOnClickListener)){
			return new QavOnClickListener(l, false);
		}
        return l;
    }
	
	public View.OnLongClickListener injectOnLongClickListener(View v,View.OnLongClickListener l){
		if (!(l instanceof QavOnLongClickListener)){
			return new QavOnLongClickListener(l);
		}
		return l;
	} 
	
	public AdapterView.OnItemClickListener injectOnItemClickListener(AdapterView parent,AdapterView.OnItemClickListener onItemClickListener){
		// A single QavListListener type wraps item-click, item-long-click and item-selected
		// listeners, so a wrapper made by any of the three methods passes this check in the other
		// two and is returned as is.
		if (!(onItemClickListener instanceof QavListListener)){
			return new QavListListener(onItemClickListener);
		}
		return onItemClickListener;
	}
	
	public AdapterView.OnItemLongClickListener injectOnItemLongClickListener(AdapterView parent,AdapterView.OnItemLongClickListener onItemLongClickListener){
		if (!(onItemLongClickListener instanceof QavListListener)){
			return new QavListListener(onItemLongClickListener);
		}
		return onItemLongClickListener;
	}
	
	public AdapterView.OnItemSelectedListener injectOnItemSelectedListener(AdapterView parent,AdapterView.OnItemSelectedListener onItemSelectedListener){
		if (!(onItemSelectedListener instanceof QavListListener)){
			return new QavListListener(onItemSelectedListener);
		}
		return onItemSelectedListener;
	}

}

/*
 * Wraps a ListAdapter and hands every row query straight to it, so by itself it shows exactly the
 * wrapped rows. The constructor registers an observer on the wrapped adapter, and that observer
 * re-fires its changed or invalidated events to this adapter's own observers. A list bound to the
 * wrapper therefore refreshes whenever the wrapped data changes. Subclasses override the
 * delegating methods to add rows, and use getWrappedAdapter to find where the wrapped rows end.
 */
package com.lantalio.framework.adapterwrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * An adapter that shows another adapter's rows; subclasses add rows of their own. A change of
 * the wrapped adapter's data is passed on to this adapter's observers.
 */
public class AdapterWrapper extends BaseAdapter {

    private final ListAdapter wrapped;

    public AdapterWrapper(ListAdapter wrapped) {
        this.wrapped = wrapped;
        // This observer is registered once, here, and is never unregistered, so it lives as long
        // as the wrapped adapter does.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Subclasses read the wrapped count through this to tell their own extra rows apart from
     * wrapped rows.
     */
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    /**
     * Each method below passes the position through unchanged, so a subclass that adds rows must
     * override every one of them; otherwise positions past the wrapped count reach the wrapped
     * adapter.
     */
    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }
}

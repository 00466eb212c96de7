/*
 * Base adapter over one mutable List that subclasses fill through two hooks: newView builds a row
 * once, and bindView fills it for each position. getView reuses recycled rows, so bindView runs on
 * both new and reused views. clear and addAll change the list and then always call
 * notifyDataSetChanged. setIdToTag and getViewFromTag cache child views on a row under their own
 * ids, so that bindView can look them up without searching the row.
 */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter over one list of items: subclasses make a row in newView and fill it in bindView.
 * clear and addAll change the list and tell the list view.
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    /**
     * Never null; the constructors substitute an empty ArrayList.
     */
    protected final List<T> mObjects;

    public QSimpleAdapter(Context context) {
        // The cast picks the List constructor, because a bare null would match both the List and
        // the array overloads.
        this(context, (List<T>) null);
    }

    /** The adapter shows the given list itself, so what the caller adds to it shows too. */
    public QSimpleAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects != null ? objects : new ArrayList<T>();
    }

    public QSimpleAdapter(Context context, T[] objects) {
        // The array is copied into a new ArrayList; a list from Arrays.asList alone is fixed-size,
        // and clear or addAll on it would throw.
        this(context, objects != null ? new ArrayList<T>(Arrays.asList(objects)) : null);
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    public Context getContext() {
        return mContext;
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing, but the list is still notified.
     */
    public void addAll(List<T> objects) {
        if (objects != null) {
            mObjects.addAll(objects);
        }
        notifyDataSetChanged();
    }

    public void addAll(T[] objects) {
        if (objects != null) {
            mObjects.addAll(Arrays.asList(objects));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the previous item set, so bindView has to set every field
        // it uses.
        View view = convertView != null ? convertView : newView(mContext, parent);
        bindView(view, mContext, getItem(position), position);
        return view;
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row its layout params without adding it
        // to the parent.
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /** Keeps the child with this id on the row, under the same id, for getViewFromTag. */
    protected void setIdToTag(View view, int id) {
        // View.setTag(int, Object) needs the key to be an application resource id, which a view id
        // from R is.
        view.setTag(id, view.findViewById(id));
    }

    protected View getViewFromTag(View view, int id) {
        // Returns null when setIdToTag was never called for this id on this row.
        return (View) view.getTag(id);
    }
}

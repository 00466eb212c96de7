/*
 * Adapter for a sectioned list. It implements SectionIndexer, and its getView is final so that a
 * section header is always bound after the subclass builds the row. A row is told it starts a
 * section when its position maps to a section and back to itself. AmazingListView uses
 * getPositionForSection and getSectionForPosition together with configurePinnedHeader to keep the
 * current section's header pinned at the top.
 */
package com.lantalio.framework.suggestion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * 分段列表的 adapter: 每段的第一行带段头, {@link AmazingListView} 在顶部钉住当前段的段头
 */
public abstract class AmazingAdapter<T> extends BaseAdapter implements SectionIndexer {

    /**
     * Each Pair holds a section name and that section's items.
     */
    public abstract List<Pair<String, List<T>>> getData();

    /**
     * @param displaySectionHeader 这一行是不是所在段的第一行
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Subclasses build or recycle the row here; getView calls it first and then binds the header.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * 设置钉在顶部的段头
     *
     * @param alpha 0..255, 下一段的段头顶上来时变小
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        // Example: with sections of 3 and 2 rows, position 3 maps to section 1, which starts at 3,
        // so its header shows; position 4 maps to section 1 as well, which starts at 3, not 4, so
        // it gets none.
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }
}

/*
 * A ListView subclass that adds only the code and XML constructors; the grouped rows come from
 * whatever adapter is set on it.
 */
package com.lantalio.atom.bus.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分段列表（标题行和内容行由 SectionPairDataAdapter 给出）
 */
public class SectionListView extends ListView {

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

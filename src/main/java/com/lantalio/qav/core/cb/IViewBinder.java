package com.lantalio.qav.core.cb;

import android.view.View;
import android.widget.AdapterView;

/**
 * QAV 的监听器注入回调. Worker 把每个 View 当前的监听器交给它, 再把它返回的监听器设置回去.
 * 返回传入的同一个对象表示不需要替换 (例如已经包装过).
 */
public interface IViewBinder {

    /**
     * @param v 当前 View
     * @param l View 现有的点击监听器 (非 null)
     * @return 要设置到 View 上的点击监听器
     */
    View.OnClickListener injectOnClick(View v, View.OnClickListener l);

    View.OnLongClickListener injectOnLongClickListener(View v, View.OnLongClickListener l);

    AdapterView.OnItemClickListener injectOnItemClickListener(AdapterView<?> parent,
            AdapterView.OnItemClickListener onItemClickListener);

    AdapterView.OnItemLongClickListener injectOnItemLongClickListener(AdapterView<?> parent,
            AdapterView.OnItemLongClickListener onItemLongClickListener);

    AdapterView.OnItemSelectedListener injectOnItemSelectedListener(AdapterView<?> parent,
            AdapterView.OnItemSelectedListener onItemSelectedListener);
}

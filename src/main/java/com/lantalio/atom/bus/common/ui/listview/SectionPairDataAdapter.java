/*
 * Flattens the pair list into rows, each key followed by its values. Every position is found by
 * walking the pairs from the start, so getItem, isTitle and getView take time linear in the number
 * of pairs. The two view types keep title rows and item rows from recycling into each other's
 * holders. A pair with a null valueList contributes only its title row.
 */
package com.lantalio.atom.bus.common.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.bus.common.model.Pair;
import com.lantalio.atom.bus.common.ui.TrainBaseHolder;
import com.lantalio.atom.bus.common.ui.fragment.TrainBaseFragment;

import java.util.List;

/**
 * 分组列表的 Adapter: 每个 Pair 先是一行标题 (key), 后面是它 valueList 的每一项各一行.
 * 行的 View 由 TrainBaseHolder 生成和刷新 (holder 存在 View 的 tag 里, 复用时取回).
 * 数据就是传入的 List, 改了之后调 notifyDataSetChanged.
 */
public abstract class SectionPairDataAdapter<K, V> extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    protected final TrainBaseFragment mFragment;
    protected final List<Pair<K, V>> mPairs;

    public SectionPairDataAdapter(TrainBaseFragment fragment, List<Pair<K, V>> pairs) {
        this.mFragment = fragment;
        this.mPairs = pairs;
    }

    /**
     * 新建一个内容行的 holder
     */
    public abstract TrainBaseHolder<V> getItemHolder();

    /**
     * 新建一个标题行的 holder
     */
    public abstract TrainBaseHolder<K> getTitleHolder();

    @Override
    public int getCount() {
        int count = 0;
        if (mPairs != null) {
            for (Pair<K, V> pair : mPairs) {
                // Example: A with [a1, a2], B with [] and C with [c1] give 3 + 1 + 2 = 6 rows: A,
                // a1, a2, B, C, c1. With null mPairs the count is 0, so the list never asks for a
                // position.
                count += 1 + valueCount(pair);
            }
        }
        return count;
    }

    /**
     * 标题行是 key, 内容行是 valueList 中的一项
     */
    @Override
    public Object getItem(int position) {
        int index = position;
        // index counts down through the pairs. For position 4 above, it is 3 after A's title, 1
        // after A's values, and 0 after B's title and empty values, so it then matches C's title.
        for (Pair<K, V> pair : mPairs) {
            if (index == 0) {
                return pair.key;
            }
            index--;
            int size = valueCount(pair);
            if (index < size) {
                return pair.valueList.get(index);
            }
            index -= size;
        }
        throw new IndexOutOfBoundsException("position " + position + ", count " + getCount());
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when data is inserted above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? TYPE_TITLE : TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isTitle(position)) {
            // A recycled view of this type carries its holder in its tag. Without one, a new
            // holder is made and convertView goes unused.
            TrainBaseHolder<K> holder = convertView == null ? null : (TrainBaseHolder<K>) convertView.getTag();
            if (holder == null) {
                holder = getTitleHolder();
            }
            holder.setData((K) getItem(position));
            return holder.getRootView();
        }
        TrainBaseHolder<V> holder = convertView == null ? null : (TrainBaseHolder<V>) convertView.getTag();
        if (holder == null) {
            holder = getItemHolder();
        }
        holder.setData((V) getItem(position));
        return holder.getRootView();
    }

    private boolean isTitle(int position) {
        int index = position;
        for (Pair<K, V> pair : mPairs) {
            if (index == 0) {
                return true;
            }
            // Skips the whole pair; going below zero means the position fell inside that pair's
            // values. For position 2 above, 2 - 3 = -1, so it is an item row.
            index -= 1 + valueCount(pair);
            if (index < 0) {
                return false;
            }
        }
        return false;
    }

    private int valueCount(Pair<K, V> pair) {
        return pair.valueList == null ? 0 : pair.valueList.size();
    }
}

/*
 * Fragment pager adapter for looping pages. When looping is on and there are at least two items,
 * it pads the list with a copy of the last item in front and a copy of the first at the end, so a
 * pager can wrap around. newItem builds each page's fragment from its data item.
 */
package com.lantalio.patch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 *
 * 简单的循环adapter
 *
 * loopAble 且数据多于1条时 getCount() 会返回所持有数据的数目 + 2
 *
 * 使用注意： loopAble 影响结果集判断，建议在第一次setAdapter之前初始化
 */
public abstract class QLoopPagerAdapter<T> extends FragmentStatePagerAdapter {
    protected final ArrayList<T> datas;
    protected boolean loopAble;

    public QLoopPagerAdapter(FragmentManager fm, ArrayList<T> datas, boolean loopAble) {
        super(fm);
        this.datas = datas;
        this.loopAble = loopAble;
    }

    public boolean loopAble() {
        return loopAble;
    }

    @Override
    public Fragment getItem(int position) {
        return newItem(datas.get(getRealPosition(position)));
    }

    /**
     * Example with three items and looping on: the count is 5, position 0 maps to index 2,
     * position 4 to index 0, and positions 1 to 3 to indices 0 to 2.
     */
    public int getRealPosition(int position) {
        int index = position;
        if(loopAble && getRealCount() > 1){
            if(position == 0){
                index = datas.size() -1;
            } else if(position == datas.size() + 1){
                index = 0;
            } else {
                index = position -1;
            }
        }
        return index;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        if (loopAble && count > 1) {
            count += 2;
        }
        return count;
    }

    public int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * This is what you need to extend with
     */
    public abstract Fragment newItem(T data);
}

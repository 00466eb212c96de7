package com.lantalio.framework.adapterwrapper;

/**
 * State of the "more" row a {@link LoadMoreAdapter} shows after the loaded rows; the row's item
 * is its state.
 */
public enum LoadState {
    /**
     * 正在加载下一页
     */
    LOADING,
    /**
     * 加载失败, 点击重试
     */
    FAILED
}

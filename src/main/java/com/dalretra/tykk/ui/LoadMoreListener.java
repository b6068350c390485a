/*
 * Callback asked to load more list items; receives the requesting view's id.
 */
package com.dalretra.tykk.ui;

/**
 * 加载更多时事件监听接口
 */
public interface LoadMoreListener {
    void onLoadMore(int id);
}

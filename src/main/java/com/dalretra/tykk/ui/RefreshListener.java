package com.dalretra.tykk.ui;

/**
 * 刷新监听接口
 */
public interface RefreshListener {
    /**
     * id is the getId() of the list that was pulled.
     */
    void onRefresh2(int id);
}

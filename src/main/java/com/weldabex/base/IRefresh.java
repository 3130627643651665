package com.weldabex.base;

/**
 * 回调函数
 */

public interface IRefresh {
    /**
     * 刷新操作
     */
    void refresh();
}

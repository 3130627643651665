package com.weldabex.base;

/**
 * Callback名称
 *
 * @param <T> T
 */
public interface ICallback<T> {
  /**
   * callback
   *
   * @param obj obj
   */
  void callback(T obj);
}

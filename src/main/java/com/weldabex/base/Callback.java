/*
 * Success-or-failure callback with no payload; EmptyCallback is a do-nothing implementation for
 * callers that need no reaction.
 */
package com.weldabex.base;

/**
 * 基础回调接口
 */
public interface Callback {
  /**
   * 成功回调
   */
  void onSuccess();

  /**
   * 失败回调
   */
  void onFailure();

  /**
   * 空类
   */
  class EmptyCallback implements Callback {

    @Override public void onSuccess() {

    }

    @Override public void onFailure() {

    }
  }
}

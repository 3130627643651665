package com.weldabex.base;

/**
 * 后台回调
 */
public interface IBackgroundListener {
  /**
   * onBackgroundChanged
   *
   * @param isInBackground
   */
  void onBackgroundChanged(boolean isInBackground);
}

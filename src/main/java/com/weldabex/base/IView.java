/*
 * View hooks for showing or hiding a loading indicator.
 */
package com.weldabex.base;

/**
 * 自定义接口类
 */
public interface IView {
  void setLoadingVisible(boolean show);

  void hideLoading();
}

/*
 * Negative int error codes grouped by range: -1 for unknown, the -1000s for input and auth, the
 * -2000s for server and the -4000s for network. ERROR_SERVER and ERROR_SERVER_BUSY share -2000, so
 * the value alone cannot tell them apart.
 */
package com.weldabex.base;

import android.support.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention with IntRange lets lint check that annotated values fall in -10000 to -1;
 * nothing remains at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@IntRange(from = -10000, to = -1) public @interface ErrorCode {
  /**
   * 未知错误
   */
  int ERROR_UNKNOWN = -1;

  /**
   * 无效输入
   */
  int ERROR_INVALID_INPUT = -1000;
  /**
   * 服务器返回，用户凭证{@code token}无效或未登录。
   * 可以重定向到登录页登录。
   */
  int ERROR_INVALID_TOKEN = -1001;
  /**
   * 未登录，登录相关操作时提示用户输入的登录名不存在
   */
  int ERROR_NOT_LOGGED_IN = -1003;
  /**
   * 服务器返回，没有权限进行请求的操作。
   */
  int ERROR_FORBIDDEN = -1004;

  /**
   * 服务器问题
   */
  int ERROR_SERVER = -2_000;
  /**
   * 服务器繁忙
   */
  int ERROR_SERVER_BUSY = -2_000;
  /**
   * 服务器维护
   */
  int ERROR_SERVER_MAINTENANCE = -2_001;

  /**
   * 网络问题
   */
  int ERROR_NETWORK = -4_000;
  /**
   * 网络连接超时
   */
  int ERROR_NETWORK_TIMEOUT = -4_001;
  /**
   * 网络不可及
   */
  int ERROR_NETWORK_UNREACHABLE = -4_002;
  /**
   * SSL异常
   */
  int ERROR_NETWORK_SSL = -4_003;
}

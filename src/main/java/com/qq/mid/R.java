package com.qq.mid;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name = 0X7f10005a;
    private string() {
    }
  }
}

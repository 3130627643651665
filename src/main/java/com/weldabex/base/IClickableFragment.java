/*
 * Fragment hooks for a general click and a retry click.
 */
package com.weldabex.base;

/**
 * 点击接口
 */

public interface IClickableFragment {
    void onFragmentClick();

    void onRetryClick();
}

/*
 * View contract that receives a non-null data object of type T to display.
 */
package com.weldabex.base.mvp;

import android.support.annotation.NonNull;

import com.weldabex.base.IView;

public interface IMvpView<T> extends IView {
    void bindData(@NonNull T data);
}

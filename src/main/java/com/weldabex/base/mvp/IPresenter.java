/*
 * Presenter contract with one no-argument start entry point.
 */
package com.weldabex.base.mvp;

public interface IPresenter {
    void start();
}

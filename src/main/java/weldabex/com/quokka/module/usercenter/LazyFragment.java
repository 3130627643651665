/*
 * Defers a subclass's first data load until three conditions hold together: the fragment is
 * visible, its view exists and its activity is created. Each lifecycle callback records its flag
 * and retries tryLazyLoad, so the load fires from whichever event comes last, and lazyLoaded keeps
 * it to once per instance.
 */
package weldabex.com.quokka.module.usercenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import weldabex.com.quokka.common.TLParentFragment;

/**
 * 懒加载Fragment：可见、视图已创建且Activity已创建时只加载一次
 */
public abstract class LazyFragment extends TLParentFragment {


    /*
     ** 是否加载过
     */
    private boolean lazyLoaded;

    /**
     * fragment view 是否被加载
     */
    protected boolean viewCreated;

    protected boolean userVisible;

    /**
     * 用户可见或者不可见时的回调
     *
     * @param isVisibleToUser true 为可见，false 为不可见。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (userVisible) {
            tryLazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No retry happens here, so a fragment that is already visible gets its load from
        // onActivityCreated, which runs after this.
        viewCreated = true;
    }

    private boolean activityCreated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (userVisible) {
            tryLazyLoad();
        }
    }

    /**
     * 视图已创建、可见、Activity已创建且未加载过时执行一次懒加载
     */
    protected void tryLazyLoad() {
        // lazyLoaded is never reset, so later visibility changes only call onInvisible or do
        // nothing here.
        if (viewCreated && userVisible && activityCreated && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 不可见时回调
     */
    protected void onInvisible() {
    }

    protected abstract void onLazyLoad();
}

/*
 * Runs a third-party authorization on a ShareSDK platform. A Builder collects the platform, SSO
 * flag, show-user flag and caller's listener, and build() hands them to the private constructor.
 * doAuthorize2() removes any stored account, registers an inner relay listener and starts either a
 * profile request or a plain authorization. The relay wraps each ShareSDK callback in a runnable
 * posted to a main-looper Handler, so the caller's listener is invoked on the main thread.
 */
package com.weldabex.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.weldabex.share.runnable.CancelRunnable;
import com.weldabex.share.runnable.CompleteRunnable;
import com.weldabex.share.runnable.ErrorRunnable;
import com.weldabex.share.util.LogUtil;

import java.util.HashMap;

public class ThirdAuthorize {
    private static final String TAG = "ThirdAuthorize";

    private Platform platform;
    private boolean ssoSetting;
    private boolean showUser;

    private MyPlatformActionListener listener;

    /**
     * A null builder is only logged and leaves platform null, so a later doAuthorize2() also just
     * logs and returns. build() always passes a builder.
     */
    private ThirdAuthorize(Builder builder) {
        if (builder == null) {
            Log.e(TAG, "ThirdAuthorize: ", new NullPointerException("builder is null."));
            return;
        }

        // The caller's listener may be null. Callbacks are still posted, and each runnable then
        // skips the call.
        this.listener = new MyPlatformActionListener();
        this.listener.setListener(builder.listener);

        this.platform = builder.platform;
        this.ssoSetting = builder.ssoSetting;
        this.showUser = builder.showUser;
    }

    /**
     * Needs a non-null platform. Without one it logs and returns, sending no callback to the
     * listener.
     */
    public void doAuthorize2() {
        LogUtil.logDebug(TAG, "doAuthorize() called");
        if (platform == null) {
            Log.e(TAG, "doAuthorize: ", new NullPointerException("mPlatform is null."));
            return;
        }
        // 移除已有的授权数据
        platform.removeAccount(true);

        platform.setPlatformActionListener(listener);
        platform.SSOSetting(ssoSetting);
        // Both flags default to false, so a default build calls authorize(). showUser(null)
        // requests the user's profile instead.
        if (showUser) {
            platform.showUser(null);
        } else {
            platform.authorize();
        }
    }

    /**
     * Setters return this for chaining, and unset fields stay null or false. Each build() makes a
     * new ThirdAuthorize from the values present at that moment.
     */
    public static class Builder {
        // 当前请求的平台,有可能是null
        private Platform platform;

        // 是否需要使用SSO请求
        private boolean ssoSetting;

        // 是否使用平台返回的User
        private boolean showUser;

        // 授权结果监听器
        private TLPlatformActionListener listener;

        public Builder setListener(
                TLPlatformActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPlatform(
                Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSsoSetting(
                boolean ssoSetting) {
            this.ssoSetting = ssoSetting;
            return this;
        }

        public Builder setShowUser(boolean showUser) {
            this.showUser = showUser;
            return this;
        }

        public ThirdAuthorize build() {
            return new ThirdAuthorize(this);
        }
    }

    /**
     * Relay between ShareSDK and the caller. Each callback becomes a CompleteRunnable,
     * ErrorRunnable or CancelRunnable posted to the main looper, which runs them in posting order.
     */
    private class MyPlatformActionListener implements PlatformActionListener {

        private TLPlatformActionListener listener;
        /**
         * Bound to the main looper when created, so posted runnables run on the UI thread whatever
         * thread posts them.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public MyPlatformActionListener() {
        }

        public void setListener(TLPlatformActionListener listener) {
            this.listener = listener;
        }

        /**
         * 授权结果回调接口
         *
         * @param platform ShareSDK的ShareSDK.getPlatform(platformName)方法返回的对象
         * @param i        授权的请求,值可以使用 {@link Platform#ACTION_AUTHORIZING}
         * @param hashMap  如果是用户资料请求，则为资料内容，否则为null
         */
        @Override
        public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
            LogUtil.logDebug(TAG, "onComplete() called with: platform = [" + platform + "], i = [" + i + "], hashMap = [" + hashMap + "]");
            // 平台为null时按授权失败处理
            if (platform == null) {
                // The caller then gets an error, not a completion: onComplete(null, i, map)
                // arrives as onError(null, -1, NullPointerException), and the map is dropped.
                onError(null, -1, new NullPointerException("platform is null."));
                return;
            }

            handler.post(new CompleteRunnable(listener, platform, i, hashMap));
        }

        /**
         * 授权异常回调接口<br>
         *
         * @param platform 授权操作的平台 <br>
         *                 --- 目的是确定是哪个平台的授权操作
         * @param action   授权的请求, 其值可能是 <br>
         *                 --- {@link Platform#ACTION_AUTHORIZING} : <br>
         *                 &emsp; 授权失败 <br>
         *                 --- {@link Platform#ACTION_USER_INFOR} : <br>
         *                 &emsp; 获取用户信息失败 <br>
         *                 --- {@link Platform#ACTION_SHARE} : <br>
         *                 &emsp; 分享失败 <br>
         *                 确定是哪个请求的异常
         * @param t        异常对象 <br>
         *                 --- t : NullPointerException : 某些地方为Null的情况 <br>
         *                 --- t : Throwable : 授权失败
         */
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            LogUtil.logError(TAG, "onError() called with: platform = [" + platform + "], i = [" + action + "]", t);
            // There is no null check here, so a null platform reaches the caller's onError as is.
            handler.post(new ErrorRunnable(listener, platform, action, t));
        }

        /**
         * 授权取消回调接口
         *
         * @param platform 授权的平台
         * @param action   授权的请求,值可以使用 {@link Platform#ACTION_AUTHORIZING}
         */
        @Override
        public void onCancel(Platform platform, int action) {
            LogUtil.logDebug(TAG, "onCancel() called with: platform = [" + platform + "], i = [" + action + "]");
            handler.post(new CancelRunnable(listener, platform, action));
        }

    }
}

package com.weldabex.share;

import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方授权监听器
 *
 */
public interface TLPlatformActionListener extends PlatformActionListener {
    /**
     * 授权结果回调接口
     *
     * @param platform 授权的平台
     * @param action   授权的请求, 值可以使用 {@link Platform#ACTION_AUTHORIZING} <br>
     *                 <code>--- Platform.ACTION_AUTHORIZING :
     *                 --- 授权(SSO授权 or 网页授权)</code>
     * @param res      授权返回的数据(看授权结果的数据需要使用的对应平台而定)
     */
    @Override
    void onComplete(@NonNull Platform platform, int action, HashMap<String, Object> res);

    /**
     * 授权异常回调接口(有异常才会调用这个)<br>
     *
     * @param platform 授权操作的平台，目的是确定是哪个平台的授权操作
     * @param action   授权的请求，其值可能是 {@link Platform#ACTION_AUTHORIZING} 、 {@link Platform#ACTION_USER_INFOR}
     *                 、 {@link Platform#ACTION_SHARE} ，确定是哪个请求的异常
     * @param t        异常对象 <br>
     *                 --- t : NullPointerException : 某些地方为Null的情况 <br>
     *                 --- t : Throwable : 授权失败
     */
    @Override
    public void onError(Platform platform, int action, Throwable t);

    /**
     * 授权取消回调接口
     *
     * @param platform 授权的平台
     * @param action   授权的请求,值可以使用 {@link Platform#ACTION_AUTHORIZING}
     */
    @Override
    public void onCancel(Platform platform, int action);
}

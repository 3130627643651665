/*
 * Read-only build settings: debug, visitor and push switches, version code, app key and secret,
 * channel, and the server and upload addresses.
 */
package com.weldabex.base;

/**
 * 全局构建变量，由应用实现后交给 {@link TLGlobalDefineProxy#init(IGlobalDefine)}
 */
public interface IGlobalDefine {

    boolean isDebug();

    boolean isOpenToVisitor();

    boolean isPushEnabled();

    int getVersionCode();

    String getAppKey();

    String getChannel();

    String getAppSecret();

    String getServerUrl();

    String getUploadUrl();
}

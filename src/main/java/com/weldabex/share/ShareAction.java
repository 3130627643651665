/*
 * Collects the platform, text, title, URL and listener of a share request through fluent setters.
 * Each setter stores its argument as given, null included, and returns this same instance, so
 * calls chain, e.g. new ShareAction().setPlatform(p).setText(t).
 */
package com.weldabex.share;

import cn.sharesdk.framework.Platform;

public class ShareAction {
    private ShareListener listener;
    private Platform platform;
    private String text;
    private String title;
    private String url;

    public ShareAction() {

    }

    public ShareAction setPlatform(Platform platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {

    }
}

/*
 * Customizes ShareSDK's authorization page, hiding its logo and pop-up animation after the base
 * onCreate runs.
 */
package com.weldabex.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class TLAuthorizeAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();
        hideShareSDKLogo();
        disablePopUpAnimation();
    }
}

// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.framework.authorize;

/** The hook for the authorization page; the stand-in shows no page, so these only record the choices. */
public class AuthorizeAdapter {
    private boolean logoHidden;
    private boolean popUpAnimation = true;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        logoHidden = true;
    }

    public void disablePopUpAnimation() {
        popUpAnimation = false;
    }
}

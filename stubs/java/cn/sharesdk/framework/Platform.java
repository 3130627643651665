// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    public abstract String getName();

    public abstract int getId();

    /** The profile that the stand-in's signed-in user has on this platform. */
    protected HashMap<String, Object> userInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("nickname", PlatformDb.STANDIN_USER_NAME);
        info.put("gender", "m");
        return info;
    }

    public Context getContext() {
        return MobSDK.getContext();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * The flag is stored, but authorize and showUser here never read it, unlike ShareSDK, which
     * uses it to choose between the platform's app and its web sign-in.
     */
    public void SSOSetting(boolean disable) {
        this.sso = !disable;
    }

    /**
     * Always true in this stub, whereas ShareSDK reports whether the platform's app is installed
     * on the device.
     */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * removeCookie is ignored here; the stub only clears its own sign-in record.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void authorize() {
        db.signIn(getName());
        complete(ACTION_AUTHORIZING, null);
    }

    public void showUser(String account) {
        db.signIn(getName());
        complete(ACTION_USER_INFOR, userInfo());
    }

    public void share(ShareParams params) {
        MAIN.post(() -> complete(ACTION_SHARE, new HashMap<String, Object>()));
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams() {
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void setText(String text) { set("text", text); }
        public String getText() { return (String) get("text"); }
        public void setTitle(String title) { set("title", title); }
        public String getTitle() { return (String) get("title"); }
        public void setTitleUrl(String url) { set("titleUrl", url); }
        public void setUrl(String url) { set("url", url); }
        public String getUrl() { return (String) get("url"); }
        public void setImageUrl(String url) { set("imageUrl", url); }
        public void setImagePath(String path) { set("imagePath", path); }
        public void setImageData(android.graphics.Bitmap data) { set("imageData", data); }
        public void setSite(String site) { set("site", site); }
        public void setSiteUrl(String url) { set("siteUrl", url); }
        public void setAddress(String address) { set("address", address); }
        public void setShareType(int type) { set("shareType", type); }
        public int getShareType() { Object t = get("shareType"); return t == null ? 0 : (Integer) t; }
    }
}

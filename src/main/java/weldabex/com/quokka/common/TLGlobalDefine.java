/*
 * Answers IGlobalDefine's build questions from the application's manifest meta-data. Each string
 * getter returns the meta-data value stored under its TL_ key, and each flag is read from the same
 * meta-data as text. The version code comes from AppUtils instead.
 */
package weldabex.com.quokka.common;

import android.content.Context;

import com.weldabex.base.IGlobalDefine;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TextUtil;

/**
 * The build values of this app, read from the manifest meta-data of the application.
 */
public class TLGlobalDefine implements IGlobalDefine {

    /**
     * These are meta-data names in the application's manifest. The three flag keys are read
     * through isTrue, and the others are returned as text.
     */
    public static final String META_DEBUG = "TL_DEBUG";
    public static final String META_OPEN_TO_VISITOR = "TL_OPEN_TO_VISITOR";
    public static final String META_PUSH_ENABLED = "TL_PUSH_ENABLED";
    public static final String META_APP_KEY = "TL_APP_KEY";
    public static final String META_CHANNEL = "TL_CHANNEL";
    public static final String META_APP_SECRET = "TL_APP_SECRET";
    public static final String META_SERVER_URL = "TL_SERVER_URL";
    public static final String META_UPLOAD_URL = "TL_UPLOAD_URL";

    private final Context context;

    public TLGlobalDefine(Context context) {
        // The application context is kept when there is one, so an activity passed in is not held
        // by this object.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    private String meta(String key) {
        return AppUtils.getMetaData(context, key);
    }

    /**
     * Flags are kept as text in the meta-data, so a flag holds only when its value matches the
     * text true.
     */
    private boolean isTrue(String key) {
        return TextUtil.contentEquals("true", meta(key));
    }

    @Override
    public boolean isDebug() {
        return isTrue(META_DEBUG);
    }

    @Override
    public boolean isOpenToVisitor() {
        return isTrue(META_OPEN_TO_VISITOR);
    }

    @Override
    public boolean isPushEnabled() {
        return isTrue(META_PUSH_ENABLED);
    }

    @Override
    public int getVersionCode() {
        return AppUtils.getVersionCode(context);
    }

    @Override
    public String getAppKey() {
        return meta(META_APP_KEY);
    }

    @Override
    public String getChannel() {
        return meta(META_CHANNEL);
    }

    @Override
    public String getAppSecret() {
        return meta(META_APP_SECRET);
    }

    @Override
    public String getServerUrl() {
        return meta(META_SERVER_URL);
    }

    @Override
    public String getUploadUrl() {
        return meta(META_UPLOAD_URL);
    }
}

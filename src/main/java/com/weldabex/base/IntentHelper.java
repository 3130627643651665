package com.weldabex.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TextUtil;

/**
 * 自定义APP端参数名称
 */
public final class IntentHelper {

    private static final String TAG = "IntentHelper";

    /**
     * Read once at class load through BaseApp.getInstance(), so BaseApp.onCreate must have run
     * before this class is first used.
     */
    public static final  String SCHEME     = TLGlobalDefineProxy.getLauncherScheme();
    public static final  String HOST       = "app.example";
    public static final  String ACTION_WALLET = "action=wallet";

    private IntentHelper() {
    }

    public interface Command {

        void execute(@NonNull Context context);

    }

    public static boolean handleUri(@NonNull Context context, String uri, Command command) {
        Preconditions.checkNotNull(context);
        if (TextUtil.isEmpty(uri)) {
            return false;
        }
        if (command == null) {
            return false;
        }
        if (!uri.trim().toLowerCase().startsWith(SCHEME)) {
            return false;
        }

        boolean result = false;
        if (uri.contains(ACTION_WALLET)) {
            result = true;
            command.execute(context);
        }
        return result;
    }

    public static String buildWalletUri(String roomId) {
        return String.format("%s://%s?%s", SCHEME, HOST, ACTION_WALLET);
    }
}

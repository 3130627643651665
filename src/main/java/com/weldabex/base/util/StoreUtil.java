package com.weldabex.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class StoreUtil {

    public static final String XIAOMI_MARKET = "com.xiaomi.market";

    public static final String TENCENT_MARKET = "com.tencent.android.qqdownloader";

    public static final String HUAWEI_MARKET = "com.huawei.appmarket";

    public static final String GOOGLE_PLAY = "com.android.vending";

    public static final String BBK_MARKET = "com.bbk.appstore";

    public static final String OPPO_MARKET = "com.oppo.market";

    public static final String MEIZU_MARKET = "com.meizu.mstore";

    private static final String TAG = "StoreUtil";

    public static boolean openMarketDetail(Context context,
                                           String packageName,
                                           @Nullable String marketPackageName) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With no market package, Android resolves the intent to any installed app that handles
        // market links, possibly showing a chooser.
        if (!TextUtils.isEmpty(marketPackageName)) {
            intent.setPackage(marketPackageName);
        }
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Checking resolution first returns false when no store matches, instead of letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean openMarketComments(Context context,
                                             String packageName,
                                             @Nullable String marketPackageName) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Same flow as openMarketDetail, but targets the package's comments page.
        Uri uri = Uri.parse("market://comments?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPackageName)) {
            intent.setPackage(marketPackageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean openStoreDetail(Context context, String packageName) {
        boolean result;

        // MIUI, EMUI, OPPO, VIVO and Flyme ROMs map to their own store constants; any other ROM
        // uses TENCENT_MARKET.
        String market = DeviceUtil.isMiui()
                ? XIAOMI_MARKET
                : (DeviceUtil.isEmui()
                ? HUAWEI_MARKET
                : (DeviceUtil.isOppo()
                ? OPPO_MARKET
                : (DeviceUtil.isVivo()
                ? BBK_MARKET
                : (DeviceUtil.isFlyme()? MEIZU_MARKET : TENCENT_MARKET))));

        result = openMarketDetail(context, packageName, market);

        // If the chosen store is not installed, retries with no package restriction so any market
        // handler may open the page.
        if (!result) {
            result = openMarketDetail(context, packageName, null);
        }

        return result;
    }
}

/*
 * Decides when to ask the user to rate the app in the store and shows that prompt at most once per
 * process. The constructor records the first launch time of the current version code and allows
 * guiding only once more than a day has passed since it. onLaunch counts calls and runs
 * checkAndShow on the third; checkAndShow also requires a store channel, no recorded comment for
 * the current version name, and at least delayMs since the prompt was last shown, as stored
 * through MarketGuideUtil.
 */
package weldabex.com.quokka.module.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.weldabex.base.util.AppUtils;
import com.weldabex.base.util.StoreUtil;

import java.util.Calendar;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.util.DateUtils;

/**
 * 应用商店引导评价服务
 */
public class MarketGuide {

    private static final boolean DEBUG = false;

    /**
     * Three days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; the 1000L makes the final
     * multiplication a long one.
     */
    private static final long DEFAULT_DELAY_MS = 3 * 24 * 60 * 60 * 1000L;

    /**
     * 达到这个阈值才会弹窗
     */
    public static final int SHOW_THRESHOLD = 3;

    /**
     * 已经评论过了
     */
    static boolean commented = false;

    /**
     * dialog 已经弹出过
     */
    private static boolean dialogShown = false;

    private int launchCount;
    private Long firstLaunchTime;
    private final long ONE_DAY_MS = 1000 * 60 * 60 * 24;
    private long delayMs = DEFAULT_DELAY_MS;
    private boolean shouldGuide;

    public MarketGuide() {
        //判断是否需要弹框
        String key = String.valueOf(AppUtils.getVersionCode(QuokkaApp.initOnMainProcess()));
        firstLaunchTime = TLUserSpHelper.getInstance().getLong(key, 0L);
        // 0 means no time is stored yet for this version code: now is saved with a synchronous
        // commit and guiding stays off for this instance. Example: a first launch at time T stores
        // T, and an instance built at T plus 25 hours sees more than ONE_DAY_MS elapsed and sets
        // shouldGuide.
        if (firstLaunchTime == 0L) {
            Long launchTime = Calendar.getInstance().getTimeInMillis();
            TLUserSpHelper.getInstance().edit().putLong(key, launchTime).commit();
            shouldGuide = false;
        } else {
            Long current = Calendar.getInstance().getTimeInMillis();
            if (current > firstLaunchTime + ONE_DAY_MS) {
                shouldGuide = true;
            } else {
                shouldGuide = false;
            }
        }
    }

    public void onLaunch(Context context) {
        if (context == null) {
            return;
        }

        launchCount++;

        // Equality means only the third call runs the check; later calls on the same instance do
        // not retry.
        if (launchCount == SHOW_THRESHOLD) {
            checkAndShow(context);
        }
    }

    /**
     * Check if need to popup the dialog to let user comment
     */
    public void checkAndShow(final Context context) {
        if (context == null) {
            return;
        }

        // check if should guide for the first installation
        if (!shouldGuide) {
            return;
        }

        if (!StoreHelper.isStoreChannel()) {
            return;
        }

        if (commented || MarketGuideUtil.isCommentedCurrentVersion(context)) {
            commented = true;
            return;
        }

        final long now = DateUtils.getCurrentMillis(true);
        final long lastTime = MarketGuideUtil.getGuideTime(context);

        // A stored guide time of 0, when the prompt was never shown, makes the elapsed time large,
        // so the first eligible check shows the dialog.
        if (!dialogShown && now - lastTime >= delayMs) {
            dialogShown = true;
            showRateDialog(context);
        }
    }

    private static void showRateDialog(final Context context) {

        String title = context.getString(R.string.store_comment_alert_title,
                AppUtils.getAppName(context));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.store_comment_alert_message)
                .setPositiveButton(R.string.store_comment_alert_go,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String packageName = context.getPackageName();
                                if (!StoreUtil.openStoreDetail(context, packageName)) {
                                    T.showToast(context, R.string.store_not_found);
                                }
                                MarketGuideUtil.saveCommentVersion(context);
                                commented = true;
                            }
                        })
                .setNegativeButton(R.string.store_comment_alert_wait,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setCancelable(false)
                .create();

        //修改点击按钮的文字颜色
        int textColor = ContextCompat.getColor(context, R.color.instead_primary);
        // getButton returns the buttons only once the dialog is shown, so the colours are set
        // after show.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);

        // Saved on every show, whichever button is pressed later, so the next prompt waits another
        // delayMs.
        MarketGuideUtil.saveGuideTime(context);
    }

    public long getDelayMs() {
        return delayMs;
    }
}

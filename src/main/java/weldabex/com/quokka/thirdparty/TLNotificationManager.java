/*
 * Turns the text of a push message, whichever service delivered it, into an Android notification.
 * handleTextMessage parses it with PushMessage.convert, switches on the type (1 follow, 2 live, 3
 * web page, 4 chat, 5 group chat, 6 short video), calls the matching handle or show method, and
 * collects a few fields as statistics parameters for the caller. Each show method asks
 * buildLaunchIntent for an intent aimed at the login class, adds push_type and type-specific
 * extras, wraps it in a PendingIntent and posts an auto-cancelling notification. The request code
 * and notification id chosen per type decide which notifications replace each other. Chat and
 * short-video pushes also set the launcher badge count.
 */
package weldabex.com.quokka.thirdparty;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hys.utils.AppUtils;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import me.leolin.shortcutbadger.ShortcutBadger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.push.PushFollow;
import weldabex.com.quokka.common.model.push.PushFunny;
import weldabex.com.quokka.common.model.push.PushIm;
import weldabex.com.quokka.common.model.push.PushMessage;
import weldabex.com.quokka.common.model.push.PushWeb;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.BaseLoginActivity;
import weldabex.com.quokka.module.stream.TLStreamActivity;

public class TLNotificationManager {

    private static final String logTag = "XINGENotificationManager";

    /**
     * 处理文字类型的通知
     *
     * @return 供统计用的参数
     */
    public static Map<String, String> handleTextMessage(Context context, String content) {
        TLLogger.debug(logTag, "onReceiveTextMessage() called with: " +
                "context = [" + context + "], content = [" + content + "]");
        // Returned even when nothing is shown; only types 4, 5 and 6 add entries, so a null parse,
        // an unknown type or types 1 to 3 yield an empty map.
        Map<String, String> statisticsParams = new HashMap<>();
        PushMessage pm = PushMessage.convert(content);
        if (pm == null) {
            return statisticsParams;
        }
        int pushType = pm.getType();
        if (pushType == 1) {
            handleFollowPush(context, (PushFollow) GsonBinder.fromJson(pm.getStrData(), PushFollow.class));
        } else if (pushType == 2) {
            // Live pushes read the parsed data object through TLLiveEntity, rather than the string
            // form that the other types hand to Gson.
            showLiveNotification(context, TLLiveEntity.getTLLiveEntityFromJSONObject(pm.getData()));
        } else if (pushType == 3) {
            handleWebPush(context, (PushWeb) GsonBinder.fromJson(pm.getStrData(), PushWeb.class));
        } else if (pushType == 4) {
            PushIm pushIm = (PushIm) GsonBinder.fromJson(pm.getStrData(), PushIm.class);
            if (pushIm != null) {
                statisticsParams.put("srcUin", pushIm.getUin());
            }
            showImNotification(context, pushType, pushIm);
        } else if (pushType == 5) {
            PushIm groupIm = (PushIm) GsonBinder.fromJson(pm.getStrData(), PushIm.class);
            if (groupIm != null) {
                statisticsParams.put("srcUin", groupIm.getUin());
                // The group id is stored as text, so a group id of 0 is recorded as "0".
                statisticsParams.put("groupId", String.valueOf(groupIm.getGroupId()));
            }
            showImNotification(context, pushType, groupIm);
        } else if (pushType == 6) {
            PushFunny funny = (PushFunny) GsonBinder.fromJson(pm.getStrData(), PushFunny.class);
            if (funny != null) {
                statisticsParams.put("funnyId", String.valueOf(funny.getFunnyId()));
            }
            showFunnyNotification(context, pushType, funny);
        }
        return statisticsParams;
    }

    /**
     * 显示小视频的推送通知
     */
    private static void showFunnyNotification(Context context, int pushType, PushFunny pushFunny) {
        TLLogger.debug(logTag, "showOpenImNotification() called with: " +
                "context = [" + context + "], pushFunny = [" + pushFunny + "]");
        if (context == null || pushFunny == null) {
            return;
        }
        final int funnyId = pushFunny.getFunnyId();
        // A zero or negative id is dropped, because the id doubles as the PendingIntent request
        // code and the notification id below.
        if (funnyId <= 0) {
            return;
        }
        NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (noti == null) {
            return;
        }
        String title = pushFunny.getMsg();
        // The title falls back to the app name when the message is empty, then to an empty string
        // if that lookup gives null; the ticker and body keep the raw message.
        if (TextUtil.isEmpty(title)) {
            title = AppUtils.getAppName(context);
        }
        if (title == null) {
            title = "";
        }

        String tickText = pushFunny.getMsg();

        Intent intent = buildLaunchIntent(context, pushType);
        if (intent == null) {
            return;
        }
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_funny_id", funnyId);
        intent.putExtra("push_funny_type", pushFunny.getFunnyType());
        // Request code funnyId with FLAG_UPDATE_CURRENT means a second push for the same video
        // reuses its PendingIntent with refreshed extras, while different videos get separate
        // ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, funnyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int badgeNum = pushFunny.getNum();
        // Only applied while the app is in the background; see setBadgeCount2.
        setBadgeCount2(context, badgeNum);
        Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setContentIntent(contentIntent).setTicker(tickText).setContentText(tickText)
                .setContentTitle(title)
                .setNumber(pushFunny.getNum())
                .setSmallIcon(R.drawable.app_icon).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set and leaves auto-cancel, so a tap dismisses
        // the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The same count is attached to the notification itself, independent of the foreground
        // check in setBadgeCount2.
        ShortcutBadger.applyNotification(context, notification, badgeNum);
        // Posting under funnyId replaces an existing notification for the same video instead of
        // stacking another one.
        noti.notify(funnyId, notification);
    }

    /**
     * 展现关注的推送通知
     */
    public static void handleFollowPush(Context context, PushFollow pushFollow) {
        if (pushFollow == null) {
            return;
        }
        // Only the uin and name are copied, enough for toDisplayName and for the numeric id that
        // showFollowNotification derives.
        TLUserBase info = new TLUserBase();
        info.identifier = pushFollow.getUin();
        info.name = pushFollow.getName();
        showFollowNotification(context, info);
    }

    /**
     * 展现关注的推送通知
     */
    public static void showFollowNotification(Context context, TLUserBase userInfo) {
        if (context == null || userInfo == null) {
            return;
        }
        NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (noti == null) {
            return;
        }
        String title = context.getString(R.string.quokka_app_name);
        String text = context.getString(R.string.someone_followed_you);
        // The someone_followed_you string is formatted with one argument, the follower's display
        // name.
        text = String.format(text, userInfo.toDisplayName());
        Intent intent = buildLaunchIntent(context, 1);
        if (intent == null) {
            return;
        }
        intent.putExtra("push_type", 1);
        // The follower's identifier, parsed as an int, is both the request code and the
        // notification id; FLAG_CANCEL_CURRENT drops an older PendingIntent for that follower
        // before creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.valueOf(userInfo.identifier).intValue(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setContentIntent(contentIntent).setTicker(text).setContentText(text)
                .setContentTitle(title).setSmallIcon(R.drawable.app_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // showLiveNotification also posts under the streamer's parsed identifier, so a follow
        // notice and a live notice from the same user replace each other.
        noti.notify(Integer.valueOf(userInfo.identifier).intValue(), notification);
    }

    /**
     * 被关注之后开始直播的推送
     */
    public static void showLiveNotification(Context context, TLLiveEntity live) {
        if (context == null || live == null || live.getLiveUser() == null) {
            return;
        }
        Intent intent = buildLaunchIntent(context, 2);
        if (intent == null) {
            return;
        }
        intent.putExtra("push_type", 2);
        intent.putExtra("live_entity", live);
        TLUserBase userInfo = live.getLiveUser();
        NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (noti == null) {
            return;
        }
        String title = context.getString(R.string.quokka_app_name);
        String text;
        // An empty live title falls back to the some_is_liveing string, formatted with the display
        // name and an empty second argument; a title such as "Night run" is shown as is.
        if (TextUtils.isEmpty(live.liveTitle)) {
            text = context.getString(R.string.some_is_liveing);
            text = String.format(text, userInfo.toDisplayName(), "");
        } else {
            text = live.liveTitle;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.valueOf(userInfo.identifier).intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // This builder is created from the application instance rather than from the passed
        // context.
        Notification.Builder builder = new android.app.Notification.Builder(QuokkaApp.getInstance());
        builder.setContentIntent(contentIntent).setTicker(text).setContentText(text)
                .setContentTitle(title).setSmallIcon(R.drawable.app_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        noti.notify(Integer.valueOf(userInfo.identifier).intValue(), notification);
    }

    /**
     * 展现打开网页的推送通知
     */
    public static void handleWebPush(Context context, PushWeb pushWeb) {
        if (context == null || pushWeb == null) {
            return;
        }
        showWebNotification(context, pushWeb.getUrl(), pushWeb.getWebTitle());
    }

    /**
     * 展现打开网页的推送通知
     */
    public static void showWebNotification(Context context, final String url, String text) {
        // Only the url is checked; the text is passed to the builder as given, even when null.
        if (context == null || url == null) {
            return;
        }
        NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (noti == null) {
            return;
        }
        String title = context.getString(R.string.quokka_app_name);
        Intent intent = buildLaunchIntent(context, 3);
        if (intent == null) {
            return;
        }
        intent.putExtra("push_type", 3);
        intent.putExtra("url", url);
        TLUserBase info = new TLUserBase();
        // With no logged-in user the id defaults to 10000; otherwise the current user's identifier
        // is used.
        info.identifier = "10000";
        if (TLUserManager.getUserInfo() != null) {
            info = TLUserManager.getUserInfo();
        }
        // The id depends only on who is logged in, so each new web push replaces the previous web
        // notification and its PendingIntent extras, including the url.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.valueOf(info.identifier).intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setContentIntent(contentIntent).setTicker(text).setContentText(text)
                .setContentTitle(title).setSmallIcon(R.drawable.app_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        noti.notify(Integer.valueOf(info.identifier).intValue(), notification);
    }

    /**
     * 显示聊天消息的通知
     */
    public static void showImNotification(Context context, int pushType, PushIm pushIm) {

        TLLogger.debug(logTag, "showOpenImNotification() called with: " +
                "context = [" + context + "], PushIm = [" + pushIm + "]");
        // A message with empty text is dropped entirely, before any badge update.
        if (context == null || pushIm == null || TextUtil.isEmpty(pushIm.getMsg())) {
            return;
        }
        NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (noti == null) {
            return;
        }
        String title;
        // Group chats use the nick only, which may be null; one-to-one chats fall back from nick
        // to uin. A negative group id takes the one-to-one branch here but is still used as the
        // notification id below.
        if(0<pushIm.getGroupId()){
            title = pushIm.getNick();
        }else{
            if (TextUtil.isEmpty(pushIm.getNick())) {
                title = pushIm.getUin();
            } else {
                title = pushIm.getNick();
            }
        }
        if (title == null) {
            title = "";
        }

        String tickText = pushIm.getMsg();

        Intent intent = buildLaunchIntent(context, pushType);
        if (intent == null) {
            return;
        }
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_im_uin", pushIm.getUin());
        intent.putExtra("push_group_id", pushIm.getGroupId());
        // The action differs per group, for example push_im_42, so intents for different groups
        // stay distinct PendingIntents even though they share the user-based request code. All
        // one-to-one chats share push_im_0, and FLAG_UPDATE_CURRENT gives them the latest extras.
        intent.setAction("push_im_" + pushIm.getGroupId());
        // With no user record, the object set up by setUin(10000) is used; its identifier is what
        // gets parsed as the request code below.
        TLUserBase info = new TLUserBase();
        info.setUin(10000);
        if (TLUserManager.getUserInfo() != null) {
            info = TLUserManager.getUserInfo();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.valueOf(info.identifier).intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int badgeNum = pushIm.getNum();
        setBadgeCount2(context, badgeNum);
        Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setContentIntent(contentIntent).setTicker(tickText).setContentText(tickText)
                .setContentTitle(title)
                .setNumber(pushIm.getNum())
                .setSmallIcon(R.drawable.app_icon).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        ShortcutBadger.applyNotification(context, notification, badgeNum);
        int notifyId;
        // All one-to-one chats post under one id from numUin, so each new message replaces the
        // last one; each group posts under its own group id.
        if(pushIm.getGroupId()==0){
            notifyId = info.numUin();
        }else{
            notifyId = pushIm.getGroupId();
        }
        noti.notify(notifyId, notification);
    }

    /**
     * Returns null only for types 1 and 2, when the app is in the foreground and the top
     * activity of the stack is a TLStreamActivity. Callers treat null as "show nothing". Every
     * other case gets an intent for the login class.
     */
    private static Intent buildLaunchIntent(Context context, int pushType) {
        Intent intent = new Intent();
        if (com.weldabex.base.util.AppUtils.isAppInForeground(context)) {
            Stack<Activity> activityStack = QuokkaApp.getInstance().getActivityStack();
            // 正在直播页时不再弹出关注/直播通知
            if (pushType == 1 && activityStack.size() > 1) {
                Activity topActivity = activityStack.lastElement();
                if (topActivity != null && topActivity instanceof TLStreamActivity) {
                    return null;
                }
            }
            if (pushType == 2 && activityStack.size() > 1) {
                Activity topActivity = activityStack.lastElement();
                if (topActivity != null && topActivity instanceof TLStreamActivity) {
                    return null;
                }
            }
        }

        // Each notification opens the class returned by getLoginClass, and the extras added by the
        // callers carry what the push was about.
        intent.setClass(context, BaseLoginActivity.getLoginClass());
        return intent;
    }

    /**
     * Sets the launcher badge count through ShortcutBadger, but only while QuokkaApp reports the
     * app in the background; in the foreground it returns without touching the badge.
     */
    public static void setBadgeCount2(Context context, int badgeCount) {
        TLLogger.debug(logTag, "setBadgeCount() called with: context = [" + context + "], count = [" + badgeCount + "]");
        if (QuokkaApp.getInstance().isInForeground()) {
            return;
        }
        ShortcutBadger.applyCount(context, badgeCount);
    }

}

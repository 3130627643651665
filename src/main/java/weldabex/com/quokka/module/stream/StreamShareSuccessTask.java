/*
 * Runs on the UI thread once a share succeeds and sends the result to several places. It stores
 * today's date under a key chosen by platform and sends an analytics event chosen by room type 0
 * or 1. It then shows a success message, records the share statistic and reports the share to the
 * server with a StreamShareReportHandler as callback. Finally it marks the live as shared and
 * turns on red packets. The shareType picked first feeds only the analytics title; the statistic
 * and server report use ShareUtils.getPlatformCode instead.
 */
package weldabex.com.quokka.module.stream;

import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

class StreamShareSuccessTask implements Runnable {
   final StreamShareListener shareListener;
   final Platform platform;
   final String targetUrl;

   StreamShareSuccessTask(StreamShareListener shareListener, Platform platform, String targetUrl) {
      this.shareListener = shareListener;
      this.platform = platform;
      this.targetUrl = targetUrl;
   }

   @Override
   public void run() {

      TLLogger.debug("TLStreamActivity", "onShareSuccess() called with platform = [" + this.platform + "], targetUrl = [" + this.targetUrl + "]");
      // Only the day is kept, so several shares on the same day store the same value under the
      // same key.
      String shareDate = DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
      // Stays 0 for platforms not matched below, the same value SinaWeibo gets, and for those no
      // share-time key is written.
      int shareType = 0;
      String platformName = this.platform.getName();
      String shareTimeKey;
      if(TextUtils.equals(platformName, QQ.NAME)) {
         shareTimeKey = "room_qq_share_time";
         shareType = 2;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, QZone.NAME)) {
         shareTimeKey = "room_zone_share_time";
         shareType = 1;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, WechatMoments.NAME)) {
         shareTimeKey = "room_circle_share_time";
         shareType = 4;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, Wechat.NAME)) {
         shareTimeKey = "room_wechat_share_time";
         shareType = 3;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, SinaWeibo.NAME)) {
         shareTimeKey = "room_sina_share_time";
         shareType = 0;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, Facebook.NAME)) {
         shareTimeKey = "room_fb_share_time";
         shareType = 6;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      } else if(TextUtils.equals(platformName, Twitter.NAME)) {
         shareTimeKey = "room_tw_share_time";
         shareType = 7;
         TLCommonVariables.getInstance().putString(shareTimeKey, shareDate);
      }

      // Room type 0 sends the visitor event and 1 the host event, with the second buildShareTitle
      // argument false or true to match; any other room type sends no analytics event.
      switch(this.shareListener.activity.roomType) {
      case 0:
         MobAgentTools.getInstance().sendEventWithParam(this.shareListener.activity.context, "VisitorShareLiveSucEvent", "VisitorShareLiveSucType", MobAgentTools.getInstance().buildShareTitle(shareType, false, true));
         break;
      case 1:
         MobAgentTools.getInstance().sendEventWithParam(this.shareListener.activity.context, "HostShareLiveSucEvent", "HostShareLiveSucType", MobAgentTools.getInstance().buildShareTitle(shareType, true, true));
      }

      T.showMessage(this.shareListener.activity.context, this.shareListener.activity.getString(R.string.share_success));
      // The statistic and server report use this platform code, not the shareType chosen above.
      int platformCode = ShareUtils.getPlatformCode(this.platform);
      // An empty string is sent when no server id has been stored.
      String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
      String displayName = TLUserManager.getUserInfo().toDisplayName();
      // Sent as 1 when DeviceUtils returns a non-empty baseband version, otherwise 0.
      boolean hasBaseband;
      if(!TextUtils.isEmpty(DeviceUtils.getBasebandVersion())) {
         hasBaseband = true;
      } else {
         hasBaseband = false;
      }

      // Passes 0 as the first argument, where the error task passes 1 and the cancel task 2.
      TLShareStatisticUtil.shareResult(0, 8, platformCode, 0, "");
      (new TLQuokkaHttpRequestManager()).shareVideo(this.shareListener.activity.liveEntity.liveId, this.shareListener.activity.liveEntity.liveRoomId + "", platformCode, this.targetUrl, serverId, displayName, hasBaseband?1:0, 1, new StreamShareReportHandler(this));
      // The null check guards only markShared; the shareVideo call above is made with whatever
      // liveId holds.
      if(this.shareListener.activity.liveEntity.liveId != null) {
         TLGetRedUtil.markShared(this.shareListener.activity.liveEntity.liveId);
      }

      // Runs for every platform, including unmatched ones, so any successful share enables red
      // packets.
      this.shareListener.activity.setRedPacketEnabled(true);
   }

}

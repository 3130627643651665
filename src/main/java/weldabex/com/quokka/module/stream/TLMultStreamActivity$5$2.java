/*
 * Runs on the UI thread after a share succeeds. It stores today's date as the last share time for
 * the matched platform and sends an analytics event chosen by liveMode. It then shows a success
 * message and reports the share both to the statistic util and to the server. Finally it marks the
 * live as shared and calls setSwitching(true).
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

class TLMultStreamActivity$5$2 implements Runnable
{
    final TLMultStreamActivity$5 listener;
    final Platform platform;
    final String url;

    TLMultStreamActivity$5$2( TLMultStreamActivity$5 shareListener, Platform platform, String s )
    {
        super();
        this.listener = shareListener;
        this.platform = platform;
        this.url = s;
    }

    @Override
    public void run()
    {
        TLLogger.debug( "TLMultStreamActivity", "onShareSuccess() called with " + "platform = [" + this.platform
                + "], targetUrl = [" + this.url + "]" );
        // The date has the form yyyy/MM/dd, so stored share times have day precision, and a second
        // share on the same day writes the same value.
        String currentDate = DateUtils.formatMillis( "yyyy/MM/dd", DateUtils.getCurrentMillis( true ) );
        // responseCode starts at 0, so a platform missing from the chain below is reported with
        // the same code as SinaWeibo, and no share time is stored for it.
        int responseCode = 0;
        String name = this.platform.getName();
        // The chain compares Platform.getName with each SDK's NAME constant. The matching branch
        // sets the code passed to buildShareTitle and picks the storage key; for example,
        // WechatMoments gives 4 and room_circle_share_time, while Wechat gives 3 and
        // room_wechat_share_time.
        if ( TextUtils.equals( name, QQ.NAME ) )
        {
            responseCode = 2;
            TLCommonVariables.getInstance().putString( "room_qq_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, QZone.NAME ) )
        {
            responseCode = 1;
            TLCommonVariables.getInstance().putString( "room_zone_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, WechatMoments.NAME ) )
        {
            responseCode = 4;
            TLCommonVariables.getInstance().putString( "room_circle_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, Wechat.NAME ) )
        {
            responseCode = 3;
            TLCommonVariables.getInstance().putString( "room_wechat_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, SinaWeibo.NAME ) )
        {
            responseCode = 0;
            TLCommonVariables.getInstance().putString( "room_sina_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, Facebook.NAME ) )
        {
            responseCode = 6;
            TLCommonVariables.getInstance().putString( "room_fb_share_time", currentDate );
        }
        else if ( TextUtils.equals( name, Twitter.NAME ) )
        {
            responseCode = 7;
            TLCommonVariables.getInstance().putString( "room_tw_share_time", currentDate );
        }

        // Only liveMode 0 and 1 send an event, using VisitorShareLiveSucEvent and
        // HostShareLiveSucEvent respectively. The two buildShareTitle calls differ only in their
        // second argument, false for 0 and true for 1. Any other mode skips analytics but still
        // runs the rest of this method.
        switch ( this.listener.outer.liveMode )
        {
            case 0:
                MobAgentTools.getInstance().sendEventWithParam( this.listener.outer.context, "VisitorShareLiveSucEvent",
                        "VisitorShareLiveSucType",
                        MobAgentTools.getInstance().buildShareTitle( responseCode, false, true ) );
                break;
            case 1:
                MobAgentTools.getInstance().sendEventWithParam( this.listener.outer.context, "HostShareLiveSucEvent",
                        "HostShareLiveSucType",
                        MobAgentTools.getInstance().buildShareTitle( responseCode, true, true ) );
                break;
        }
        T.showMessage( this.listener.outer.context, this.listener.outer.getString( R.string.share_success ) );

        // The statistic and server reports use ShareUtils' platform code, not the responseCode
        // chosen above.
        int sharePlatform = ShareUtils.getPlatformCode( this.platform );
        String userId = TLCommonVariables.getInstance().getString( "key_server_id", "" );
        String userName = TLUserManager.getUserInfo().toDisplayName();
        // hasSim is true whenever the baseband version string is non-empty, and it is sent to the
        // server as 1 or 0.
        boolean hasSim = !TextUtils.isEmpty( DeviceUtils.getBasebandVersion() );
        //上报 统计有效状态
        TLShareStatisticUtil.shareResult( 0, 8, sharePlatform, 0, "" );
        // liveRoomId is turned into a string by concatenation. The server's reply goes only to the
        // logging handler, so it has no effect on what happens next here.
        new TLQuokkaHttpRequestManager().shareVideo( this.listener.outer.liveEntity.liveId, "" + this.listener.outer.liveEntity.liveRoomId,
                sharePlatform, url, userId, userName, hasSim ? 1 : 0, 1, new TLMultStreamActivity$5$2$1( this ) );

        // markShared runs only when liveId is non-null.
        if ( this.listener.outer.liveEntity.liveId != null )
        {
            TLGetRedUtil.markShared( this.listener.outer.liveEntity.liveId );
        }
        // setSwitching(true) runs last, after all the reporting, whichever platform matched.
        this.listener.outer.setSwitching( true );
    }
}

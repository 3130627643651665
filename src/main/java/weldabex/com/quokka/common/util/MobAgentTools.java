/*
 * Sends analytics events through the Umeng MobclickAgent SDK and holds the event ids, parameter
 * keys and label strings the app passes to it. Callers get the shared object from getInstance,
 * then call sendEvent for a bare event or sendEventWithParam for an event with one key/value pair.
 * buildShareTitle builds a label for share events from a platform index and two flags. The only
 * instance state is one parameter map, which sendEventWithParam clears and refills on every call,
 * so nothing from an earlier call carries over.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MobAgentTools {
    /**
     * Created lazily by getInstance with no locking, and kept for the life of the process once
     * set.
     */
    private static MobAgentTools instance;

    /**
     * Event ids and parameter keys passed as eventId or key to the send methods; the string values
     * are what reach the analytics service, so changing one changes the recorded name.
     */
    public static final String exceptionEvent="Exception";
    public static final String exceptionType="Exception_Type";
    public static final String liveFailEvent="LiveFailEvent";
    public static final String webError = "Web_Error";
    public static final String webErrorUrl = "Web_Error_Url";
    public static final String webErrorMsg = "Web_Error_Msg";
    public static final String webErrorCode = "Web_Error_Code";

    public static final String openDownloadEvent="OpenDownLoadEvent";

    public static final String otherPlatformAuthType="OtherPlatformAuthType";
    public static final String otherPlatformAuthSucType="OtherPlatformAuthSucType";
    public static final String hostShareLiveType="HostShareLiveType";
    public static final String hostShareLiveSucType="HostShareLiveSucType";
    public static final String visitorShareLiveType="VisitorShareLiveType";
    public static final String visitorShareLiveSucType="VisitorShareLiveSucType";
    public static final String reboListOnclickType="ReboListOnclickType";
    public static final String reboListOnclickSucType="ReboListOnclickSucType";
    public static final String watchLiveFailType="WatchLiveFailType";
    public static final String liveFailType="LiveFailType";
    public static final String openDownloadType="OpenDownloadType";

    /**
     * Chinese label strings used as parameter values; each Suc variant is the matching base label
     * with a success suffix.
     */
    public static final String wechatAuthLabel="微信授权登录";
    public static final String qqAuthLabel="QQ授权登录";
    public static final String weiboAuthLabel="新浪微博授权登录";
    public static final String wechatAuthSucLabel="微信授权登录-成功";
    public static final String qqAuthSucLabel="QQ授权登录-成功";
    public static final String weiboAuthSucLabel="新浪微博授权登录-成功";

    public static final String otherPlatformAuthEvent="OtherPlatformAuthEvent";
    public static final String otherPlatformAuthSucEvent="OtherPlatformAuthSucEvent";

    public static final String hotTuiOnclicked="HotTuiOnclicked";
    public static final String recommendBarClickLabel="推荐栏点击";
    public static final String reboListOnclickEvent="ReboListOnclickEvent";
    public static final String recommendListClickLabel="推荐列表点击";
    public static final String historyClickLabel="历史记录点击";
    public static final String reboListOnclickSucEvent="ReboListOnclickSucEvent";
    public static final String recommendBarClickSucLabel="推荐栏点击-成功";
    public static final String recommendListClickSucLabel="推荐列表点击-成功";
    public static final String historyClickSucLabel="历史记录点击-成功";

    public static final String watchLiveFailEvent="WatchLiveFailEvent";

    public static final String resolveDomainFailLabel="解析域名失败";
    public static final String connectServerFailLabel="连接服务失败";
    public static final String loginRoomFailLabel="登录房间失败";
    public static final String createRoomFailLabel="创建房间失败";
    public static final String noBrowserLabel="没有浏览器";
    public static final String defaultBrowserOpenLabel="默认浏览器打开";
    public static final String replayDanmakuCountLabel="观看回放发送弹幕计次";

    public static final String appLaunch="AppLaunch";

    public static final String shareEventKey = "shareEvent";
    public static final String shareEventResultKey = "shareEventResult";
    public static final String platformKey = "platform";

    public static final String hostLabel = "主播";
    public static final String liveLabel = "直播";
    public static final String replayLabel = "回放";

    public static final String personalInfoOnclicked="PersonalInfoOnclicked";
    public static final String roomOnclicked="ROOMOnclicked";
    public static final String switchAccountOnclicked="SwitchAccountOnclicked";
    public static final String historyVideoOnclicked="HistoryVedioOnclicked";
    public static final String triggerLiveOnclicked="TriggerLiveOnclicked";
    public static final String initLiveSucOnclicked="InitLiveSucOnclicked";
    public static final String startLiveOnclicked="StartLiveOnclicked";
    public static final String finishLiveOnclicked="FinishLiveOnclicked";
    public static final String hostViewLiveUserListCount="HostViewLiveUserListCount";
    public static final String switchFlashLightOnclicked="SwitchFlshLightOnclicked";
    public static final String switchCameraOnclicked="SwitchCameralOnclicked";
    public static final String hostShareLiveEvent = "HostShareLiveEvent";
    public static final String hostShareLiveSucEvent = "HostShareLiveSucEvent";
    public static final String liveStuckExceptionCount="LiveStuckExceptionCount";
    public static final String confirmReLiveCount="ConfirmReLiveCount";

    public static final String visitorViewLiveUserListCount="VisitorViewLiveUserListCount";
    public static final String visitorShareLiveEvent = "VisitorShareLiveEvent";
    public static final String visitorShareLiveSucEvent = "VisitorShareLiveSucEvent";
    public static final String liveReportOnclicked="LiveReportOnclicked";
    public static final String liveReportSuc="LiveReportSuc";

    /**
     * Shared by every sendEventWithParam call; after each call it holds exactly one entry because
     * it is cleared first.
     */
    HashMap<String, String> eventParams = new HashMap<String, String>();


    /**
     * Turns on SDK debug mode on every call, before the null check, and creates the instance only
     * on first use.
     */
    public static MobAgentTools getInstance(){
    	MobclickAgent.setDebugMode(true);
        if(instance == null){
            instance = new MobAgentTools();
        }
        return instance;

    }

    /**
     * Records an event with no parameters under the given id.
     */
    public void sendEvent(Context context, String eventId){
        MobclickAgent.onEvent(context, eventId);

    }

    public void sendEventWithParam(Context context, String eventId, String key, String param){
    	// Clearing first keeps keys from earlier calls out of this event, so each event carries
    	// only the one pair passed in.
    	eventParams.clear();
    	
        eventParams.put(key, param);
        MobclickAgent.onEvent(context, eventId, eventParams);
    }
    
    /**
     * Returns action + 直播分享 + result + - + platform. Example: platformType 3, isBroadcaster false
     * and isSuccess true give 观看直播分享成功-微信; with isBroadcaster true and isSuccess false the result
     * is 直播分享-微信.
     */
    public String buildShareTitle(int platformType, boolean isBroadcaster, boolean isSuccess)
    {
    	String action = "";
    	String platform = "";
		String result = (isSuccess)?"成功":"";
    	
    	
		// A broadcaster gets no action prefix, while a viewer gets the 观看 prefix.
		if(isBroadcaster) {
			action = "";
		}
		else {
			action = "观看";
		}
		
		
		// Indexes 0 to 7 map to platform names; any other value leaves platform empty, so the
		// title ends in a bare hyphen, e.g. 直播分享-.
		switch(platformType){
	        case 0:
	            platform = "新浪微博";
	            break;
	        case 1:
	        	platform = "QQ空间";
	            break;
	        case 2:
	        	platform = "QQ";
	            break;
	        case 3:
	        	platform = "微信";
	            break;
	        case 4:
	        	platform = "微信朋友圈";
	            break;
	        case 5:
	        	platform = "短信";
	            break;
	        case 6:
	        	platform = "Facebook";
	            break;
	        case 7:
	        	platform = "Twitter";
	            break;
	    }
		
    	return action + "直播分享" + result + "-" + platform;
    }

}

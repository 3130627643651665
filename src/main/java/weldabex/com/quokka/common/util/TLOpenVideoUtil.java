/*
 * Launches a live or replay room screen for a live entity and seeds the statistics cache keyed to
 * the opened screen. Each opener stores the entity and a room type of 0 in TLRoomUtil before
 * starting the activity. For a live entity (liveStatus 0) it also puts a chat server address under
 * dcserver in the extras. openRoomForSource picks the multi-source room when doubleSrc is 1 and
 * otherwise the single room with an event id. openLiveRoomWithSource and openLiveRoom build
 * identical intents and caches, but only the former also reports a viewer action.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldabex.natives.TLChatServerBinder;

import java.util.HashMap;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.module.statistic.TLAudienceEnterStatistic;
import weldabex.com.quokka.module.statistic.TLLiveViewerActionEntity;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.statistic.TLWatchDetailEntity;
import weldabex.com.quokka.module.stream.TLReplayActivity;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.multi.TLMultiActivity;

/**
 * 打开直播/回放房间
 */
public class TLOpenVideoUtil {

	/**
	 * 带EventID的分发打开视频接口
	 */
	public static void openLiveRoomWithSource(Context context, TLLiveEntity entity, String eventID){
		// A null entity opens nothing. liveStatus 1 goes to the replay screen, and 0 goes to the
		// live screen with a dcserver extra. Any other value still opens the live screen, but with
		// no dcserver and with a statistics key made only of the calling class's name.
		if(entity == null) return;
		TLWatchDetailEntity watchDetailEntity = new TLWatchDetailEntity();
		// Key for the statistics cache: the calling class's simple name followed by the target
		// screen's, so MainActivity plus TLStreamActivity gives MainActivityTLStreamActivity.
		StringBuilder statisticFileName = new StringBuilder(context.getClass().getSimpleName());;

		Intent intent = new Intent(context, TLStreamActivity.class);
		Bundle argBundle = new Bundle();
		
		String dcserver = null;
		if(entity.liveStatus == 1){
			intent = new Intent(context, TLReplayActivity.class);
			statisticFileName.append(TLReplayActivity.class.getSimpleName());
		}
		else if( entity.liveStatus == 0 ){
			// Only live rooms report the viewer action, tagged with the caller's event id and the
			// host's identifier.
			TLLiveViewerActionEntity actionEntity = new TLLiveViewerActionEntity(TLStatisticEnum.Action.LIVER_VIEWING.getValue());
			actionEntity.setActionType(eventID);
			actionEntity.setHostId(entity.getLiveUser().identifier);
			actionEntity.report();
			
			statisticFileName.append(TLStreamActivity.class.getSimpleName());
			
			// The lookup key is pid(1)_rmid(<liveRoomId>), so room 42 gives pid(1)_rmid(42).
			dcserver = TLChatServerBinder.QuickGetDcserverAddr("pid(1)" + "_rmid(" + entity.liveRoomId+")");
			argBundle.putString("dcserver" , dcserver);
		}
		
		TLRoomUtil.setLiveEntity(entity);
		TLRoomUtil.setRoomType(0);
		
		//统计项
		TLAudienceEnterStatistic roomClickStatistic = new TLAudienceEnterStatistic( TLStatisticEnum.Performance.AUDIENCE_ENTER.getValue() );
		TLPerformceStatisticEntity performaceRetchStatisticEntity = new TLPerformceStatisticEntity( TLStatisticEnum.Performance.REBO_CLICK_RESPONSE.getValue() );
		TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
		videoStateEntity.vid = entity.liveId;
		// The open start time is recorded before the cache is stored and before startActivity
		// runs.
		watchDetailEntity.openStartTime = DateUtils.getCurrentMillis(true);
		
		// Each entity is stored under its own class's simple name, so the map holds one entry per
		// statistic type. The whole map is cached under the same key that goes into the
		// statistic_type extra.
		HashMap<String , TLStatisticBaseEntity> cacheMap = new HashMap<String, TLStatisticBaseEntity>();
		cacheMap.put(watchDetailEntity.getClass().getSimpleName() , watchDetailEntity);
		cacheMap.put(performaceRetchStatisticEntity.getClass().getSimpleName() , performaceRetchStatisticEntity);
		cacheMap.put(roomClickStatistic.getClass().getSimpleName() , roomClickStatistic);
		cacheMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
		
		StatisticUtils.getInstance().putCache(statisticFileName.toString() , cacheMap);
		
		argBundle.putString("statistic_type", statisticFileName.toString());
		
		intent.putExtras(argBundle);
		context.startActivity(intent);
	}

	/**
	 * Same flow as openLiveRoomWithSource without the viewer action report, so a live entity opens
	 * without any event id being recorded.
	 */
	public static void openLiveRoom(Context context,  TLLiveEntity entity){
		if(entity == null) return;
		TLWatchDetailEntity watchDetailEntity = new TLWatchDetailEntity();
		StringBuilder statisticFileName = new StringBuilder(context.getClass().getSimpleName());;

		Intent intent = new Intent(context, TLStreamActivity.class);
		Bundle argBundle = new Bundle();
		
		String dcserver = null;
		if(entity.liveStatus == 1){
			intent = new Intent(context, TLReplayActivity.class);
			statisticFileName.append(TLReplayActivity.class.getSimpleName());
		}
		else if( entity.liveStatus == 0 ){
			statisticFileName.append(TLStreamActivity.class.getSimpleName());
			
			dcserver = TLChatServerBinder.QuickGetDcserverAddr("pid(1)" + "_rmid(" + entity.liveRoomId+")");
			argBundle.putString("dcserver" , dcserver);
		}
		
		TLRoomUtil.setLiveEntity(entity);
		TLRoomUtil.setRoomType(0);
		
		//统计项
		TLAudienceEnterStatistic roomClickStatistic = new TLAudienceEnterStatistic( TLStatisticEnum.Performance.AUDIENCE_ENTER.getValue() );
		TLPerformceStatisticEntity performaceRetchStatisticEntity = new TLPerformceStatisticEntity( TLStatisticEnum.Performance.REBO_CLICK_RESPONSE.getValue() );
		TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
		videoStateEntity.vid = entity.liveId;
		watchDetailEntity.openStartTime = DateUtils.getCurrentMillis(true);
		
		HashMap<String , TLStatisticBaseEntity> cacheMap = new HashMap<String, TLStatisticBaseEntity>();
		cacheMap.put(watchDetailEntity.getClass().getSimpleName() , watchDetailEntity);
		cacheMap.put(performaceRetchStatisticEntity.getClass().getSimpleName() , performaceRetchStatisticEntity);
		cacheMap.put(roomClickStatistic.getClass().getSimpleName() , roomClickStatistic);
		cacheMap.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
		
		StatisticUtils.getInstance().putCache(statisticFileName.toString() , cacheMap);
		
		argBundle.putString("statistic_type", statisticFileName.toString());
		
		intent.putExtras(argBundle);
		context.startActivity(intent);
	}
	
	/**
	 * A replay entity (liveStatus 1) returns before any shared state is set or any activity is
	 * started. Other statuses open the multi-source screen, with dcserver only for status 0. No
	 * statistics cache is written here.
	 */
	public static void openMultiRoom(Context context,  TLLiveEntity entity){
		if(entity == null) return;

		Intent intent = new Intent(context, TLMultiActivity.class);
		Bundle argBundle = new Bundle();
		
		String dcserver = null;
		if(entity.liveStatus == 1){
			//回放
			return;
		}
		else if( entity.liveStatus == 0 ){
			//正在直播
			dcserver = TLChatServerBinder.QuickGetDcserverAddr("pid(1)" + "_rmid(" + entity.liveRoomId+")");
			argBundle.putString("dcserver" , dcserver);
		}
		TLRoomUtil.setLiveEntity(entity);
		TLRoomUtil.setRoomType(0);
		intent.putExtras(argBundle);
		context.startActivity(intent);
	}
	
	/**
	 * doubleSrc 1 routes to openMultiRoom, which ignores eventID; any other value uses
	 * openLiveRoomWithSource.
	 */
	public static void openRoomForSource(Context context,  TLLiveEntity entity, String eventID){
		if(entity == null) return;
		if(entity.doubleSrc == 1){
			openMultiRoom(context, entity);
		}else {
			openLiveRoomWithSource(context, entity, eventID);
		}
	}
	
}

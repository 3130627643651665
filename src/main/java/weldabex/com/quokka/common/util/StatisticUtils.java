/*
 * Keeps maps of statistic entities in memory under string keys in one eagerly created instance,
 * and reports red package actions. putCache stores or replaces a map and getCache reads it,
 * leaving it in place. takeCache reads and removes in one step, so a second take of the same key
 * returns null.
 */
package weldabex.com.quokka.common.util;

import java.util.HashMap;

import weldabex.com.quokka.module.statistic.TLRedPackageEntity;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

/**
 * 统计数据的内存缓存
 */
public class StatisticUtils {
	private static StatisticUtils instance = new StatisticUtils();
	/**
	 * The outer key is the caller's identifier; each inner map is stored as the reference given.
	 */
	private HashMap<String, HashMap<String, TLStatisticBaseEntity>> cacheMap = new HashMap<>();
	
	private StatisticUtils() {}
	
	public static StatisticUtils getInstance() {
		return instance;
	}
	
	/**
	 * 把数据存入内存
	 * 
	 * @param key 数据的唯一标识
	 * @param cache 需要存入内存的数据
	 */
	public void putCache(String key, HashMap<String, TLStatisticBaseEntity> cache) {
		cacheMap.put(key, cache);
	}
	
	public void removeCache(String key) {
		cacheMap.remove(key);
	}
	
	public HashMap<String, TLStatisticBaseEntity> getCache(String key) {
		return cacheMap.get(key);
	}
	
	public HashMap<String, TLStatisticBaseEntity> takeCache(String key) {
		HashMap<String, TLStatisticBaseEntity> cache = cacheMap.remove(key);
		return cache;
	}

	/**
	 * 统计红包
	 *
	 * @param redId 红包ID
	 * @param type 操作类型
	 */
	public static void reportRedPackage(long redId, int type){
		TLRedPackageEntity descriptor = new TLRedPackageEntity(TLStatisticEnum.Action.RED_PACKAGE.getValue());
		// The id is sent as its decimal text, e.g. 42 becomes the string 42.
		descriptor.redId = redId+"";
		descriptor.optType = type;
		descriptor.report();
	}
}

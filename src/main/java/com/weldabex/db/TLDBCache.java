/*
 * Data holder for one cache row: a string key, a string value and the time it was last written,
 * plus the row id.
 */
package com.weldabex.db;

/**
 * A cached value under a unique key.
 */
public class TLDBCache {

    /**
     * id is a Long and can be null; updateTime is a primitive long and defaults to 0.
     */
    private Long id;
    private String cacheKey;
    private String cacheValue;
    private long updateTime;

    public TLDBCache() {
    }

    /**
     * Arguments follow the column order: id, key, value, time.
     */
    public TLDBCache(Long id, String cacheKey, String cacheValue, long updateTime) {
        this.id = id;
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}

/*
 * Carries one emotion record: a nullable Long row id, a long emotionId, three strings, and a width
 * and height, all moved through plain accessors. The accessor names differ from the fields they
 * touch, and emotionId is reachable under two getter names, so callers must pair each accessor
 * with its field by its body.
 */
package com.weldabex.db;

/**
 * One emotion image. The emotion id is unique, so saving the same emotion again replaces it.
 */
public class TLDBEmotion {

    private Long id;
    private long emotionId;
    private String thumbUrl;
    private String hashKey;
    private String url;
    private int width;
    private int height;

    public TLDBEmotion() {
    }

    public TLDBEmotion(Long id, long emotionId, String thumbUrl, String hashKey, String url, int width, int height) {
        this.id = id;
        this.emotionId = emotionId;
        this.thumbUrl = thumbUrl;
        this.hashKey = hashKey;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEmotionKey() {
        return emotionId;
    }

    public void setEmotionKey(long emotionId) {
        this.emotionId = emotionId;
    }

    /**
     * Reads the same emotionId as getEmotionKey. It has no matching setter, so the value changes
     * only through setEmotionKey or the constructor.
     */
    public long getAlbumId() {
        return emotionId;
    }

    /**
     * The name accessors hold thumbUrl, and the path accessors below hold hashKey.
     */
    public String getName() {
        return thumbUrl;
    }

    public void setName(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPath() {
        return hashKey;
    }

    public void setPath(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}

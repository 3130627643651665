/*
 * Holds one album photo as a Long id, the owner's uin and the photo URL, each with a plain getter
 * and setter.
 */
package com.weldabex.db;

/**
 * A photo of a user's album.
 */
public class TLDBUserAlbum {

    private Long id;
    private int uin;
    private String url;

    public TLDBUserAlbum() {
    }

    public TLDBUserAlbum(Long id, int uin, String url) {
        this.id = id;
        this.uin = uin;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

/*
 * Holds an album row made of a Long row id, a String albumId, an int author and a String
 * description, with accessors that each touch one field.
 */
package com.weldabex.db;

/**
 * An emotion album of one user (author): description holds the emotion ids in order, as JSON.
 */
public class TLDBEmotionAlbum {

    private Long id;
    private String albumId;
    private int author;
    private String description;

    public TLDBEmotionAlbum() {
    }

    public TLDBEmotionAlbum(Long id, String albumId, int author, String description) {
        this.id = id;
        this.albumId = albumId;
        this.author = author;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The name accessors carry albumId. The count accessors below carry author, so getCount
     * returns the author value and not a number of items.
     */
    public String getName() {
        return albumId;
    }

    public void setName(String albumId) {
        this.albumId = albumId;
    }

    public int getCount() {
        return author;
    }

    public void setCount(int author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}

/*
 * Holds a song's name, file name, memo and added flag; Gson maps the JSON keys song_name,
 * file_name and is_add onto the camelCase fields.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A song of the anchor's song list.
 */
public class TLSong extends TLSerializableObject {

    @SerializedName("song_name")
    private String songName;

    @SerializedName("file_name")
    private String fileName;

    private String memo;

    /** 1 once the song is on the anchor's list. */
    @SerializedName("is_add")
    private int added;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Only exactly 1 counts as added; 0, 2 or any other value gives false.
     */
    public boolean isAdded() {
        return added == 1;
    }

    /**
     * Takes the raw int, so pass 1 to mark the song added.
     */
    public void setAdded(int added) {
        this.added = added;
    }
}

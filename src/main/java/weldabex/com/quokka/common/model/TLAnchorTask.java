package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A song task on the anchor's task list (the song and its task state). flag: 1 or 2 waits to be
 * added, 3 is ready to play.
 */
public class TLAnchorTask extends TLSong {

    @SerializedName("song_id")
    private int songId;

    private int flag;

    private String desc;

    public int getSongId() {
        return songId;
    }

    public int getFlag() {
        return flag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

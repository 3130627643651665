/*
 * Describes a song handed out as a task gift, parsed from JSON by Gson through the @SerializedName
 * keys and carrying its song name in the inherited TLSong data. convert builds one from a
 * ChatTaskGift, filling only the id, song name, URL and flag, so every other field keeps its
 * default.
 */
package weldabex.com.quokka.common.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.common.model.chat.ChatTaskGift;

public class TLTaskGift extends TLSong {

    private static final String TAG = "TLTaskGift";

    /**
     * When built by convert, this holds the chat gift's songID after an int cast.
     */
    private int id;

    private String uin;


    private String lyric;

    /**
     * When built by convert, this holds the chat gift's task_type.
     */
    private int flag;

    @SerializedName("song_url")
    private String songUrl;

    @SerializedName("author_name")
    private String authorName;

    @SerializedName("comment_star")
    private int commentStar;

    @SerializedName("comment_times")
    private int commentTimes;

    private float starNum;
     //是不是用户自己扩展的歌曲
    private boolean userAdd;
     //试听歌曲
    private boolean preview;

    //获取的这个歌曲消耗的时间
    @SerializedName("time_length")
    private long timeLength;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getCommentStar() {
        return commentStar;
    }

    public void setCommentStar(int commentStar) {
        this.commentStar = commentStar;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public float getStarNum() {
        return starNum;
    }

    public void setStarNum(float starNum) {
        this.starNum = starNum;
    }

    public boolean isUserAdd() {
        return userAdd;
    }



    public void setUserAdd(boolean userAdd) {
        this.userAdd = userAdd;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    @Override
    public String toString() {
        // Prints the fields declared here from id to starNum; userAdd, preview, timeLength and the
        // inherited TLSong fields are not printed.
        return "TLTaskGift{" +
                "id=" + id +
                ", uin='" + uin + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", authorName='" + authorName + '\'' +
                ", lyric='" + lyric + '\'' +
                ", flag=" + flag +
                ", commentStar=" + commentStar +
                ", commentTimes=" + commentTimes +
                ", starNum=" + starNum +
                '}';
    }

    /**
     * Returns null for a null gift. The task description is stored as the song name, so code that
     * reads getSongName sees the task text.
     */
    public static TLTaskGift convert(ChatTaskGift chatTaskGift) {
        // The log runs before the null check, so calls with null are logged as well.
        Log.d(TAG, "convert() called with: chatTaskGift = [" + chatTaskGift + "]");
        if(chatTaskGift == null) {
            return null;
        }
        TLTaskGift taskGift = new TLTaskGift();
        taskGift.setId((int)chatTaskGift.songID);
        taskGift.setSongName(chatTaskGift.task_desc);
        taskGift.setSongUrl(chatTaskGift.url);
        taskGift.setFlag(chatTaskGift.task_type);

        return taskGift;
    }
}

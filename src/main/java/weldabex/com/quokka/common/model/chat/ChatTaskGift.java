/*
 * Describes a gift task in a chat room: who set it, its picture, description, type, state and
 * message. It also holds singing task details: song name, song id, task id, reward count, level
 * and color.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatTaskGift extends TLSerializableObject {

    public int srcuin;
    public String srcnick;
    public String url;                // 任务节目资料库中的图片url
    public String task_desc;
    public int task_type;             // 任务类型
    public int state;                 // cmd
    public String msg;

    public String text;               // 唱歌任务正在唱歌曲名称
    public long songID;               // 评分后播放需要的参数
    public long taskUid;              // 唱歌任务后台分配任务UID
    public int num;                   // 任务累计打赏数量
    public int level;                 // 等级（1,2,3）
    public String color;              // 字体颜色

    /**
     * Task status codes from 0 to 4: stopped, added, started, playing and video playing.
     */
    public static final int STATUS_STOP = 0;
    public static final int STATUS_ADD = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_VIDEO_PLAYING = 4;

    /**
     * Prints every field for logging; it must be updated when fields change.
     */
    @Override
    public String toString() {
        return "ChatTaskGift{" +
                "srcuin=" + srcuin +
                ", srcnick='" + srcnick + '\'' +
                ", url='" + url + '\'' +
                ", task_desc='" + task_desc + '\'' +
                ", task_type=" + task_type +
                ", state=" + state +
                ", msg='" + msg + '\'' +
                ", text='" + text + '\'' +
                ", songID=" + songID +
                ", taskUid=" + taskUid +
                ", num=" + num +
                ", level=" + level +
                ", color='" + color + '\'' +
                '}';
    }
}

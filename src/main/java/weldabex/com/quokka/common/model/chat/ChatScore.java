/*
 * Carries the song id of a score event, and toString prints it for logging.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

//聊天室中歌曲service中的分数封装
public class ChatScore extends TLSerializableObject {
    public int songID;

    @Override
    public String toString() {
        return "ChatScore{" +
                "songID=" + songID +
                '}';
    }
}

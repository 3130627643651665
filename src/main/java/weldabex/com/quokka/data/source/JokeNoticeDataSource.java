/*
 * Contract for joke notice messages: paged listing, unread count by category, sending, marking
 * read, ignoring, deleting and clearing all.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

public interface JokeNoticeDataSource extends IDataSource {
    void getMsgList(int start, int limit, @NonNull DataCallback<List<FunnyMsg>> callback);

    void markRead(int iquestion);

    void ignoreMsg(int qid);

    void sendMsg(SeekIm.FunnyMsg msg);

  void getUnreadCount(int category, @NonNull DataCallback<Long> callback);

  void clearAll();

    void deleteMsg(int qid);
}

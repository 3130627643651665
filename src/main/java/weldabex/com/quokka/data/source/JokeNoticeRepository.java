/*
 * Process-wide singleton that implements the notice contract by forwarding every call unchanged to
 * one wrapped JokeNoticeDataSource. It adds no caching or checks of its own. Callers get it
 * through getInstance, which fixes the wrapped source on its first call.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import java.util.List;

import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

public class JokeNoticeRepository implements JokeNoticeDataSource {
    /**
     * Volatile, so a thread that skips the synchronized block still sees a fully built instance.
     */
    private static volatile JokeNoticeRepository instance = null;
    private JokeNoticeDataSource dataSource;

    public static JokeNoticeRepository getInstance(@NonNull JokeNoticeDataSource dataSource) {
        if (instance == null) {
            synchronized (JokeNoticeRepository.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance. After that, every call returns the first instance and ignores its
                // argument.
                if (instance == null) {
                    instance = new JokeNoticeRepository(dataSource);
                }
            }
        }
        return instance;
    }

    private JokeNoticeRepository(@NonNull JokeNoticeDataSource dataSource) {
        // Fails at construction on a null source, so the forwarding methods below never
        // dereference null.
        this.dataSource = Preconditions.checkNotNull(dataSource);
    }

    @Override
    public void getMsgList(int start, int limit, @NonNull DataCallback<List<FunnyMsg>> callback) {
        dataSource.getMsgList(start, limit, callback);
    }

  @Override
  public void sendMsg(SeekIm.FunnyMsg msg) {
    dataSource.sendMsg(msg);
  }

    @Override
  public void markRead(int iquestion) {
    dataSource.markRead(iquestion);
  }

    @Override
    public void deleteMsg(int qid) {
        dataSource.deleteMsg(qid);
    }

    @Override
    public void ignoreMsg(int qid) {
        dataSource.ignoreMsg(qid);
    }

    @Override
  public void getUnreadCount(int category, @NonNull DataCallback<Long> callback) {
    dataSource.getUnreadCount(category, callback);
  }

  @Override
  public void clearAll() {
    dataSource.clearAll();
  }
}

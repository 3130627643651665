/*
 * Stores and reads joke-notice rows in a local greenDAO table, each row scoped by a host user id.
 * Every operation is queued on the disk-IO executor, so callers return at once and calls run in
 * the order that executor gives them. Writes store the whole protobuf message as JSON text made by
 * JsonFormat, and reads turn that text back into FunnyMsg objects with GsonBinder. Reads send
 * their results through a UiDataCallback built around the caller's callback. One shared instance
 * is created lazily by getInstance.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;

import com.googlecode.protobuf.format.JsonFormat;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.db.TLDBJokeNotice;
import com.weldabex.greendao.gen.TLDBJokeNoticeDao;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeNoticeDataSource;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

/**
 * Concrete implementation of a data source as a db.
 */

public class JokeNoticeLocalDataSource implements JokeNoticeDataSource {

    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile JokeNoticeLocalDataSource instance;

    private AppExecutors appExecutors;

    TLDBJokeNoticeDao noticeDao;

    // Prevent direct instantiation.
    private JokeNoticeLocalDataSource(@NonNull AppExecutors appExecutors,
                                      @NonNull TLDBJokeNoticeDao noticeDao) {
        this.appExecutors = Preconditions.checkNotNull(appExecutors);
        this.noticeDao = Preconditions.checkNotNull(noticeDao);
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance even
     * when given a different executor or DAO.
     */
    public static JokeNoticeLocalDataSource getInstance(@NonNull AppExecutors appExecutors,
                                                        @NonNull TLDBJokeNoticeDao noticeDao) {
        if (instance == null) {
            synchronized (JokeNoticeLocalDataSource.class) {
                if (instance == null) {
                    instance = new JokeNoticeLocalDataSource(appExecutors, noticeDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void getMsgList(final int host, final int page, @NonNull DataCallback<List<FunnyMsg>> callback) {
        // The caller's callback is reached only through this wrapper, which is given appExecutors.
        final UiDataCallback<List<FunnyMsg>> uiCallback = new UiDataCallback<>(appExecutors, callback);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int size = 20;
                // Pages start at 1, and page 0 or a negative page is treated as page 1; for
                // example, page 3 gives offset 40, which selects rows 41 to 60 of this host,
                // newest Id first.
                int offset = (Math.max(1, page) - 1) * size;
                List<TLDBJokeNotice> msgs = noticeDao.queryBuilder()
                        .where(TLDBJokeNoticeDao.Properties.Host.eq(host))
                        .orderDesc(TLDBJokeNoticeDao.Properties.Id)
                        .offset(offset)
                        .limit(size)
                        .list();

                ArrayList<FunnyMsg> results = new ArrayList<>();

                for (TLDBJokeNotice info : msgs) {
                    FunnyMsg msg = GsonBinder.fromJson(info.getContent(), FunnyMsg.class);
                    // Rows whose stored content does not parse into a FunnyMsg are skipped, so a
                    // page can hold fewer than 20 messages.
                    if (msg == null) continue;

                    results.add(msg);
                }

                // No matching rows still counts as success and delivers an empty list, not a
                // failure.
                uiCallback.onSuccess(results);
            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }

    @Override
    public void sendMsg(final SeekIm.FunnyMsg msg) {
        // The check runs on the caller's thread; an incomplete message is dropped without any
        // signal.
        if (msg == null || msg.getFunny() == null || msg.getFunnyComment() == null) return;

        appExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TLDBJokeNotice notice = new TLDBJokeNotice();

                TLUserInfo user = TLUserManager.getUserInfo();
                // With no logged-in user the runnable returns and nothing is stored.
                if (user == null) return;

                notice.setType(user.numUin());
                notice.setJokeId(msg.getFunny().getFunnyId());
                notice.setUserId(msg.getFunnyComment().getCommentId());
                // The stored content is the JSON form of the whole protobuf message, and
                // getMsgList reads it back.
                notice.setContent(new JsonFormat().printToString(msg));

                noticeDao.save(notice);
            }
        });
    }

    @Override
    public void markRead(final int commentId) {
        appExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A uin of 0 means there is no current user, so nothing is deleted.
                int host = getCurrentUin();
                if (host == 0) return;

                // Only rows for the current host with this comment id are deleted;
                // executeDeleteWithoutDetachingEntities runs the delete in SQL and leaves any
                // entity objects already cached by the DAO alone.
                noticeDao.queryBuilder()
                        .where(TLDBJokeNoticeDao.Properties.Host.eq(host),
                                TLDBJokeNoticeDao.Properties.CommentId.eq(commentId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void deleteMsg(final int funnyId) {
        appExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int host = getCurrentUin();
                if (host == 0) return;

                noticeDao.queryBuilder()
                        .where(TLDBJokeNoticeDao.Properties.Host.eq(host), TLDBJokeNoticeDao.Properties.FunnyId.eq(funnyId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void ignoreMsg(final int host) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // There is no check for a 0 host here, unlike the other deletes; every row with
                // the given host value is removed.
                noticeDao.queryBuilder().where(TLDBJokeNoticeDao.Properties.Host.eq(host)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();

            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }

    @Override
    public void getUnreadCount(final int host, @NonNull DataCallback<Long> callback) {
        final UiDataCallback<Long> uiCallback = new UiDataCallback<>(appExecutors, callback);

        appExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Only rows whose State is not 1 are counted, and the count is delivered as the
                // result.
                long count = noticeDao.queryBuilder()
                        .where(TLDBJokeNoticeDao.Properties.Host.eq(host), TLDBJokeNoticeDao.Properties.State.notEq(1))
                        .count();

                uiCallback.onSuccess(count);
            }
        });
    }

    @Override
    public void clearAll() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Returning on a uin of 0 leaves every row unchanged when no user is known.
                int host = getCurrentUin();
                if (host == 0) return;

                List<TLDBJokeNotice> notices = noticeDao.queryBuilder()
                        .where(TLDBJokeNoticeDao.Properties.Host.eq(host),
                                TLDBJokeNoticeDao.Properties.State.notEq(1))
                        .list();

                for (TLDBJokeNotice notice: notices) {
                    notice.setStatus(1);
                }

                // updateInTx writes every changed row in a single transaction; an empty list
                // writes nothing.
                noticeDao.updateInTx(notices);
            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }
}

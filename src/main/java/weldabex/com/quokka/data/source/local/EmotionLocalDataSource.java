/*
 * Stores emotion albums per logged-in user in greenDAO tables. Each album row's description holds
 * a JSON array of emotion ids, and the emotions live in their own table. loadEmotions finds the
 * album by current uin and albumId, parses the id list, and fetches those emotions with one IN
 * query. It then returns them in the stored id order. saveEmotions writes the emotions in one
 * transaction, then rewrites the album's id list; both methods run on the disk IO executor.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBEmotion;
import com.weldabex.db.TLDBEmotionAlbum;
import com.weldabex.greendao.gen.TLDBEmotionAlbumDao;
import com.weldabex.greendao.gen.TLDBEmotionDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.EmotionDataSource;

public class EmotionLocalDataSource implements EmotionDataSource {
  private static volatile EmotionLocalDataSource instance;

  private AppExecutors appExecutors;
  TLDBEmotionAlbumDao albumDao;
  TLDBEmotionDao emotionDao;

  //禁止外部new
  private EmotionLocalDataSource(@NonNull AppExecutors appExecutors,
                                 @NonNull TLDBEmotionAlbumDao albumDao,
                                 @NonNull TLDBEmotionDao emotionDao) {
    this.appExecutors = Preconditions.checkNotNull(appExecutors);
    this.albumDao = Preconditions.checkNotNull(albumDao);
    this.emotionDao = Preconditions.checkNotNull(emotionDao);
  }

  /**
   * Double-checked lazy singleton: the first call fixes the executors and DAOs, and later
   * arguments are ignored.
   */
  public static EmotionLocalDataSource getInstance(@NonNull AppExecutors appExecutors,
                                                   @NonNull TLDBEmotionAlbumDao albumDao,
                                                   @NonNull TLDBEmotionDao emotionDao) {

    if (instance == null) {
      synchronized (EmotionLocalDataSource.class) {
        if (instance == null) {
          instance = new EmotionLocalDataSource(appExecutors, albumDao, emotionDao);
        }
      }
    }

    return instance;
  }

  @Override
  public void loadEmotions(@NonNull final String albumId, @NonNull DataCallback<List<TLEmotion>> callback) {
    final UiDataCallback<List<TLEmotion>> uiCallback = new UiDataCallback<>(appExecutors, callback);

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final int currentUin = getCurrentUin2();
        // Albums are scoped by the current uin, so with no logged-in user (uin 0) only albums
        // stored under 0 are found.
        TLDBEmotionAlbum dbEmotionAlbum = (TLDBEmotionAlbum) albumDao.queryBuilder().where(
                TLDBEmotionAlbumDao.Properties.Author.eq(currentUin),
                TLDBEmotionAlbumDao.Properties.AlbumId.eq(albumId)).unique();

        // No matching album is a failure with code -1, while an album with no ids is a success
        // with an empty list.
        if (dbEmotionAlbum == null) {
          uiCallback.onFailure(-1, null);
          return;
        }

        Type listType = new TypeToken<ArrayList<Long>>() {}.getType();
        ArrayList<Long> emotionArray = (ArrayList<Long>) GsonBinder.fromJson(dbEmotionAlbum.getDescription(), listType);
        ArrayList<TLEmotion> emotions = new ArrayList<>();

        if (TLListUtils.isEmpty(emotionArray)) {
          uiCallback.onSuccess(emotions);
          return;
        }

        // Loads all listed emotions in one query instead of one query per id.
        List<TLDBEmotion> dbEmotions = emotionDao.queryBuilder()
                .where(TLDBEmotionDao.Properties.EmotionId.in(emotionArray)).list();

        if (TLListUtils.isEmpty(dbEmotions)) {
          uiCallback.onSuccess(emotions);
          return;
        }

        //批量查询，避免循环内查询带来的IO损失
        LongSparseArray<TLDBEmotion> array = new LongSparseArray<>();
        for (TLDBEmotion emotion : dbEmotions) {
          array.put(emotion.getEmotionKey(), emotion);
        }

        //按相册中保存的顺序组装结果
        for (Long id : emotionArray) {
          TLDBEmotion dbEmotion = array.get(id);
          TLEmotion emotion = TLEmotion.convertFromDB(dbEmotion);

          if (emotion != null) {
            emotions.add(emotion);
          }
        }

        uiCallback.onSuccess(emotions);
      }
    };

    appExecutors.getDiskIOExecutor().execute(runnable);
  }

  @Override
  public void saveEmotions(@NonNull final String albumId, final List<TLEmotion> emotions) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Stays null when emotions is null or empty; then no emotion rows are written and the
        // description is set from null.
        ArrayList<Long> ids = null;
        if (!TLListUtils.isEmpty(emotions)) {
          int size = emotions.size();
          List<TLDBEmotion> dbEmotions = new ArrayList<>(size);
          ids = new ArrayList<>(size);

          for (TLEmotion emotion : emotions) {
            // Ids are collected in input order, and that order is what loadEmotions later
            // reproduces.
            ids.add(emotion.getEmotionId());
            dbEmotions.add(TLEmotion.convertToDB(emotion));
          }

          //通过DB重复，过滤重复数据
          emotionDao.insertOrReplaceInTx(dbEmotions);
        }

        // Looked up with the same author and albumId criteria as loadEmotions.
        int currentUin = getCurrentUin2();
        TLDBEmotionAlbum dbEmotionAlbum = (TLDBEmotionAlbum) albumDao.queryBuilder().where(
                TLDBEmotionAlbumDao.Properties.Author.eq(currentUin),
                TLDBEmotionAlbumDao.Properties.AlbumId.eq(albumId)).unique();

        if(dbEmotionAlbum == null) {
          dbEmotionAlbum = new TLDBEmotionAlbum();
          dbEmotionAlbum.setCount(currentUin);
          dbEmotionAlbum.setName(albumId);
        }

        dbEmotionAlbum.setDescription(GsonBinder.toJson(ids));
        // insertOrReplace either updates the found album or inserts the new one, in both cases
        // with the fresh id list.
        albumDao.insertOrReplace(dbEmotionAlbum);
      }
    };

    appExecutors.getDiskIOExecutor().execute(runnable);
  }

  /**
   * Returns the logged-in user's numUin, or 0 when TLUserManager has no user.
   */
  final int getCurrentUin2() {
    TLUserInfo userInfo = TLUserManager.getUserInfo();
    int currentUin = 0;

    if (userInfo != null) {
      currentUin = userInfo.numUin();
    }

    return currentUin;
  }
}

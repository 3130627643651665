/*
 * Stores friend-circle moments, their likes and comments, and incoming moment notification
 * ("news") records in greenDAO tables. Most queries filter on the signed-in user's numeric uin as
 * the host column, so rows from different accounts can live side by side. Moments arrive as
 * MomentsInfo models and are flattened to TLDBDynamic rows, with image lists stored as JSON
 * strings. Each row is written by an upsert that looks the row up by message id and then inserts
 * or updates it, and likes and comments are upserted one by one after their parent. Reads go the
 * other way: rows are wrapped back into MomentsInfo, and fillMomentDetails attaches the matching
 * like and comment rows.
 */
package com.weldabex.db.tool;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.TLDBDynamicComment;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.db.TLDBDynamicPraise;
import com.weldabex.greendao.gen.DaoSession;
import com.weldabex.greendao.gen.TLDBDynamicCommentDao;
import com.weldabex.greendao.gen.TLDBDynamicDao;
import com.weldabex.greendao.gen.TLDBDynamicNewsDao;
import com.weldabex.greendao.gen.TLDBDynamicPraiseDao;
import com.weldabex.natives.TLChatParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import weldabex.com.quokka.common.job.im.imbeans.TLIMDynamic;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * 朋友圈动态表
 */

public class TLDBDynamicDaoTool {

    private static final String TAG = "TLDBDynamicDaoTool";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock sees a fully constructed tool.
     */
    private static volatile TLDBDynamicDaoTool instance;

    /**
     * All DAOs come from the one DaoSession that DataHelper returns when the singleton is first
     * built, and they are never reassigned afterwards.
     */
    private DaoSession daoSession;
    private TLDBDynamicDao dynamicDao;
    private TLDBDynamicPraiseDao praiseDao;
    private TLDBDynamicCommentDao commentDao;
    private TLDBDynamicNewsDao newsDao;

    private TLDBDynamicDaoTool() {
        daoSession = DataHelper.getDaoSession();
        dynamicDao = daoSession.getTLDBDynamicDao();
        praiseDao = daoSession.getTLDBDynamicPraiseDao();
        commentDao = daoSession.getTLDBDynamicCommentDao();
        newsDao = daoSession.getTLDBDynamicNewsDao();
    }

    /**
     * The fast path reads the field without locking. Inside the lock the null test is repeated, so
     * when two threads both see null only one of them constructs the tool.
     */
    public static TLDBDynamicDaoTool getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TLDBDynamicDaoTool.class) {
            if (instance == null) {
                instance = new TLDBDynamicDaoTool();
            }
        }
        return instance;
    }

    //---- 类型装换 ----

    public static TLDBDynamic toDynamic(MomentsInfo momentsInfo) {
        // Copies the model field by field into a new row with no primary key set, so saveDynamic
        // can later decide between insert and update. Image lists are turned into JSON strings
        // through toJson.
        if (momentsInfo == null) {
            return null;
        }
        TLDBDynamic value = new TLDBDynamic();
        value.setMsgId(momentsInfo.getMomentId());
        value.setState(momentsInfo.getState());
        value.setUin(momentsInfo.getUin());
        value.setNickname(momentsInfo.getNickname());
        value.setMsg(momentsInfo.getMsg());
        value.setCommentNum(momentsInfo.getCommentNum());
        value.setCustomface(momentsInfo.getCustomface());
        value.setPlace(momentsInfo.getPlace());
        value.setPraiseNum(momentsInfo.getPraiseNum());
        value.setCommentNum(momentsInfo.getCommentNum());
        value.setIsPraise(momentsInfo.getIsPraise());
        value.setTime(momentsInfo.getTime());
        value.setImgGroup(toJson(momentsInfo.getImgGroup()));
        value.setImagePaths(toJson(momentsInfo.getImagePaths()));
        value.setImageList(toJson(momentsInfo.getImageList()));
        // The host uin comes from the current signed-in user, not from the model, so the row
        // belongs to whoever is logged in when it is converted.
        value.setHostUin(TLUserManager.getUserInfo().numUin());
        value.setImgWidthWhenOne(momentsInfo.getImgWidthWhenOne());
        value.setImgHeightWhenOne(momentsInfo.getImgHeightWhenOne());
        return value;
    }

    /**
     * Only the moment row is wrapped. Like and comment lists are filled only if the caller then
     * calls fillMomentDetails.
     */
    public static MomentsInfo toMomentsInfo(TLDBDynamic dynamic) {
        if (dynamic == null) {
            return null;
        }
        return new MomentsInfo(dynamic);
    }

    /**
     * Produces the JSON text kept in the image columns, which parseStringList and parseImageList
     * read back.
     */
    public static String toJson(List<?> images) {
        return GsonBinder.toJson(images);
    }

    /**
     * The anonymous TypeToken subclass captures the full generic type ArrayList<String>, so Gson
     * builds String elements. The cast to List<String> is unchecked.
     */
    public static List<String> parseStringList(String json) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return (List<String>) GsonBinder.fromJson(json, type);
    }

    /**
     * Same approach as parseStringList, but the captured element type is Image, so Gson builds
     * Image objects instead of generic maps.
     */
    public static List<Image> parseImageList(String json) {
        Type type = new TypeToken<ArrayList<Image>>() {
        }.getType();
        return (List<Image>) GsonBinder.fromJson(json, type);
    }

    // 4. 保存实体
    // 更新列表
    public void updateMoments(final List<MomentsInfo> momentsInfos) {
        // Empty or null input returns before anything is posted. Otherwise the whole save is
        // handed to HandlerUtil.postToWorkerThread.
        TLLogger.debug(TAG, "update() called with: momentsInfos = [" + momentsInfos + "]");
        if (TLListUtils.isEmpty(momentsInfos)) {
            return;
        }

        // 复制一份，在工作线程中使用
        final ArrayList<MomentsInfo> momentsInfos2 = new ArrayList<>(momentsInfos);
        // The posted task works on the snapshot taken above, so later adds or removes the caller
        // makes to its own list do not change which moments get saved.
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                appendMoments2(momentsInfos2);
                TLLogger.debug(TAG, "update() returned: ok.");
            }
        });
    }

    public void updateMoment(final MomentsInfo momentsInfo) {
        // Unlike updateMoments, the MomentsInfo object itself is handed to the task without a
        // copy.
        TLLogger.debug(TAG, "update() called with: momentsInfo = [" + momentsInfo + "]");
        if (momentsInfo == null) {
            return;
        }
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                appendMoment2(momentsInfo);
            }
        });
    }

    // 追加一条，不清空原有数据
    public void appendMoment2(MomentsInfo momentsInfo) {
        // Saves the moment row first, then upserts each like and each comment it carries. Like or
        // comment rows already stored for this moment that are no longer in the lists are left in
        // place, because nothing is deleted here.
        TLLogger.debug(TAG, "appendMoment() called with: momentsInfo = [" + momentsInfo + "]");
        if (momentsInfo == null) {
            return;
        }
        // toDynamic cannot return null at this point, because the null case already returned
        // above.
        saveDynamic(toDynamic(momentsInfo));
        List<LikesInfo> likesList = momentsInfo.getLikesList();
        for (int j = 0; j < TLListUtils.size(likesList); j++) {
            savePraise(likesList.get(j).toDBPraise());
        }
        List<CommentInfo> commentList = momentsInfo.getCommentList();
        for (int j = 0; j < TLListUtils.size(commentList); j++) {
            saveComment(commentList.get(j).toDBComment());
        }
    }

    // 追加列表，不清空原有数据
    public void appendMoments2(List<MomentsInfo> momentsInfos) {
        // Runs the same steps as appendMoment2 for each moment, in list order, on the caller's
        // thread.
        TLLogger.debug(TAG, "appendMoments() called with: momentsInfos = [" + momentsInfos + "]");
        if (TLListUtils.isEmpty(momentsInfos)) {
            return;
        }

        // 复制一份再遍历
        List<MomentsInfo> momentsInfos2 = new ArrayList<>(momentsInfos);
        // The loop walks a private copy, so changes the caller makes to the original list during
        // the loop do not affect it.
        for (MomentsInfo momentsInfo : momentsInfos2) {
            saveDynamic(toDynamic(momentsInfo));
            List<LikesInfo> likesList = momentsInfo.getLikesList();
            for (int j = 0; j < TLListUtils.size(likesList); j++) {
                savePraise(likesList.get(j).toDBPraise());
            }
            List<CommentInfo> commentList = momentsInfo.getCommentList();
            for (int j = 0; j < TLListUtils.size(commentList); j++) {
                saveComment(commentList.get(j).toDBComment());
            }
        }
    }

    /**
     * Removes the moment row and then each like and comment carried in the model. Like or comment
     * rows stored for the same moment but absent from the model's lists are not touched.
     */
    public void deleteMoment(MomentsInfo momentsInfo) {
        if (momentsInfo == null) {
            return;
        }
        // The converted row is used only for its msgId. deleteDynamic2 reloads the stored row and
        // deletes that one.
        deleteDynamic2(toDynamic(momentsInfo));
        for (int j = 0; j < TLListUtils.size(momentsInfo.getLikesList()); j++) {
            deletePraise(momentsInfo.getLikesList().get(j).toDBPraise());
        }
        for (int j = 0; j < TLListUtils.size(momentsInfo.getCommentList()); j++) {
            deleteComment(momentsInfo.getCommentList().get(j).toDBComment());
        }
    }

    // 1.朋友圈动态表
    public TLDBDynamic getDynamicByMsgId(long msgId) {
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches. The upserts in this class are what keep (msgId, hostUin) down to a single row.
        return dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.MsgId.eq(msgId),
                        TLDBDynamicDao.Properties.HostUin.eq(getHostUin()))
                .unique();
    }

    /**
     * This is an upsert keyed on msgId within the current host. For example, if msgId 100 is
     * already stored with _id 7, value takes id 7 and overwrites that row. Otherwise insert
     * returns the new row id.
     */
    public long saveDynamic(TLDBDynamic value) {
        TLLogger.debug(TAG, "updateDynamic() called with: dynamic = [" + value + "]");
        long _id;
        TLDBDynamic dbDynamic = getDynamicByMsgId(value.getMsgId());
        if (dbDynamic == null) { // 不存在
            _id = dynamicDao.insert(value);
        } else { // 已存在
            _id = dbDynamic.getId();
            // The update locates its row by this primary key, so it must be copied from the stored
            // row. update then writes every column from value, including fields value left unset.
            value.setId(_id);
            dynamicDao.update(value);
        }
        return _id;
    }

    public void deleteDynamic2(TLDBDynamic dynamic) {
        TLLogger.debug(TAG, "deleteDynamic() called with: dynamic = [" + dynamic + "]");
        // Only the argument's msgId is used. Deleting the reloaded row makes the delete use the
        // stored primary key.
        TLDBDynamic dbDynamic = getDynamicByMsgId(dynamic.getMsgId());
        if (dbDynamic != null) {
            dynamicDao.delete(dbDynamic);
        }
    }

    // 2. 赞
    public TLDBDynamicPraise getPraise(long msgId, int uin) {
        // A like is identified by moment id, liker uin and host. Any exception from the query is
        // logged and swallowed, and the method returns null, so savePraise then treats the like as
        // absent and inserts it.
        TLDBDynamicPraise praise = null;
        try {
            praise = praiseDao.queryBuilder()
                    .where(TLDBDynamicPraiseDao.Properties.MsgId.eq(msgId),
                            TLDBDynamicPraiseDao.Properties.Uin.eq(uin),
                            TLDBDynamicPraiseDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
            TLLogger.debug(TAG, "error:" + e.toString() + ",msgId:" + msgId + ",uin:" + uin);
        }
        return praise;
    }

    /**
     * Returns all likes of one moment for the current host. No ordering is applied.
     */
    public List<TLDBDynamicPraise> getPraisesByMsgId(long msgId) {
        return praiseDao.queryBuilder()
                .where(TLDBDynamicPraiseDao.Properties.MsgId.eq(msgId),
                        TLDBDynamicPraiseDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                .list();
    }

    /**
     * Upsert keyed on moment id and liker uin. An existing row keeps its primary key and has its
     * columns overwritten.
     */
    public void savePraise(TLDBDynamicPraise praise) {
        TLDBDynamicPraise dbPraise = getPraise(praise.getMsgId(), praise.getUin());
        if (dbPraise == null) { // 不存在
            // The insert runs inside the log argument. Java evaluates the string before the call,
            // so the row is written whatever the log level is.
            TLLogger.debug(TAG, "praise insert:" + praiseDao.insert(praise));
        } else { // 已存在
            praise.setId(dbPraise.getId());
            praiseDao.update(praise);
        }
    }

    /**
     * Deletes by the stored row found through moment id and liker uin. Only those two fields of
     * the argument are read.
     */
    public void deletePraise(TLDBDynamicPraise praise) {
        TLDBDynamicPraise dbPraise = getPraise(praise.getMsgId(), praise.getUin());
        if (dbPraise != null) { // 已存在
            praiseDao.delete(dbPraise);
        }
    }

    // 3. 评论
    public TLDBDynamicComment getComment(long msgId, String commentId) {

        // A comment is identified by its string comment id within one moment and host. unique()
        // throws if more than one row matches.
        return commentDao.queryBuilder()
                .where(TLDBDynamicCommentDao.Properties.MsgId.eq(msgId),
                        TLDBDynamicCommentDao.Properties.CommentId.eq(commentId),
                        TLDBDynamicCommentDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                .unique();
    }

    /**
     * Returns every comment of one moment for the current host. No ordering is applied.
     */
    public List<TLDBDynamicComment> getCommentsByMsgId(long msgId) {
        return commentDao.queryBuilder()
                .where(TLDBDynamicCommentDao.Properties.MsgId.eq(msgId),
                        TLDBDynamicCommentDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                .list();
    }

    /**
     * Upsert keyed on moment id and comment id, following the same pattern as savePraise but
     * without a try/catch around the lookup.
     */
    public void saveComment(TLDBDynamicComment comment) {
        TLDBDynamicComment dbComment = getComment(comment.getMsgId(), comment.getCommentId());
        if (dbComment == null) { // 不存在
            commentDao.insert(comment);
        } else { // 已存在
            comment.setId(dbComment.getId());
            commentDao.update(comment);
        }
    }

    public void updateCommentContent(long momentId, String commentId, String content) {
        // When no stored comment matches, the call returns and nothing is written.
        TLDBDynamicComment comment = getComment(momentId, commentId);
        if (comment == null) {
            return;
        }
        comment.setUserName(content);
        commentDao.update(comment);
    }

    public void deleteComment(TLDBDynamicComment comment) {
        // Only msgId and commentId of the argument are read. The stored row that matches them is
        // the one deleted.
        TLDBDynamicComment dbComment = getComment(comment.getMsgId(), comment.getCommentId());
        if (dbComment != null) { // 已存在
            commentDao.delete(dbComment);
        }
    }

    // 取历史消息
    // limit=0,取全部历史消息
    public List<MomentsInfo> getMomentsByUin(int uin, int limit) {
        // Returns one user's moments, newest msgId first. A limit of 0 loads all of them, and any
        // other value is passed to limit() unchanged. Each moment then costs two more queries, one
        // for likes and one for comments.
        List<TLDBDynamic> dynamics = null;
        if (limit == 0) {
            dynamics = dynamicDao.queryBuilder()
                    .where(TLDBDynamicDao.Properties.Uin.eq(uin), TLDBDynamicDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                    .orderDesc(TLDBDynamicDao.Properties.MsgId)
                    .list();
        } else {
            dynamics = dynamicDao.queryBuilder()
                    .where(TLDBDynamicDao.Properties.Uin.eq(uin), TLDBDynamicDao.Properties.HostUin.eq(TLUserManager.getUserInfo().numUin()))
                    .orderDesc(TLDBDynamicDao.Properties.MsgId)
                    .limit(limit)
                    .list();
        }
        // With no matching rows the result is null, not an empty list, so callers must check for
        // null.
        if (dynamics == null || dynamics.size() == 0) {
            return null;
        }
        List<MomentsInfo> infos = new ArrayList<MomentsInfo>();
        for (int i = 0; i < dynamics.size(); i++) {
            MomentsInfo info = new MomentsInfo(dynamics.get(i));
            List<TLDBDynamicPraise> likesList = getPraisesByMsgId(info.getMomentId());
            List<LikesInfo> likesInfoList = new ArrayList<LikesInfo>();
            // Both lists are always set, and are empty when there are no rows. fillMomentDetails
            // behaves differently: it leaves the model's lists untouched when nothing is found.
            if (likesList != null && likesList.size() != 0) {
                for (int j = 0; j < likesList.size(); j++) {
                    LikesInfo likesInfo = new LikesInfo(likesList.get(j));
                    likesInfoList.add(likesInfo);
                }
            }
            info.setLikesList(likesInfoList);

            List<TLDBDynamicComment> commentList = getCommentsByMsgId(info.getMomentId());
            List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
            if (commentList != null && commentList.size() != 0) {
                for (int j = 0; j < commentList.size(); j++) {
                    CommentInfo commentInfo = new CommentInfo(commentList.get(j));
                    commentInfoList.add(commentInfo);
                }
            }
            info.setCommentList(commentInfoList);

            infos.add(info);
        }
        return infos;
    }

    /**
     * 查询未删除的朋友圈
     */
    public List<MomentsInfo> getFriendMoments(long msgId, int limit) {
        // Selects rows for the current host whose state is not 1 and whose author is either the
        // host or one of the uins returned by TLDBFriendTool. They are ordered newest time first.
        QueryBuilder<TLDBDynamic> mBuilder = dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.State.notEq(1),
                        dynamicDao.queryBuilder().or(TLDBDynamicDao.Properties.Uin.eq(getHostUin()),
                                TLDBDynamicDao.Properties.Uin.in(TLDBFriendTool.getInstance().getFriendUins())))
                .orderDesc(TLDBDynamicDao.Properties.Time);
        // A positive msgId acts as a paging cursor. For example, passing 500 keeps only rows with
        // msgId below 500, while 0 or less applies no cursor.
        if (msgId > 0) {
            // 查询早期的历史消息
            mBuilder = mBuilder.where(TLDBDynamicDao.Properties.MsgId.lt(msgId));
        }
        // A limit of 0 or less means no limit is applied.
        if (limit > 0) {
            mBuilder = mBuilder.limit(limit);
        }

        List<TLDBDynamic> tlDBDynamics = mBuilder.list();
        if (tlDBDynamics == null) {
            return null;
        }
        // Null rows are skipped. Each model gets its likes and comments filled before it is added.
        List<MomentsInfo> momentsInfos = new ArrayList<>(TLListUtils.size(tlDBDynamics));
        for (TLDBDynamic dynamic : tlDBDynamics) {
            if (dynamic != null) {
                MomentsInfo momentsInfo = toMomentsInfo(dynamic);
                fillMomentDetails(momentsInfo);
                momentsInfos.add(momentsInfo);
            }
        }
        return momentsInfos;
    }

    /**
     * 查询排队中的朋友圈消息
     *
     * @param beginTime 起始时间
     */
    public List<MomentsInfo> getPendingMomentsSince(long beginTime) {
        // Rows with a negative msgId are the queued moments. Those at or after beginTime are
        // returned newest first, and the result is an empty list, never null, when none exist.
        List<MomentsInfo> momentsInfos = new ArrayList<>();
        List<TLDBDynamic> tlDBDynamics = dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.MsgId.lt(0),
                        TLDBDynamicDao.Properties.Time.ge(beginTime))
                .orderDesc(TLDBDynamicDao.Properties.Time)
                .list();
        if (TLListUtils.isEmpty(tlDBDynamics)) {
            return momentsInfos;
        }
        for (TLDBDynamic dynamic : tlDBDynamics) {
            if (dynamic != null) {
                MomentsInfo momentsInfo = toMomentsInfo(dynamic);
                fillMomentDetails(momentsInfo);
                momentsInfos.add(momentsInfo);
            }
        }
        return momentsInfos;
    }

    /**
     * 排队中最早发送的一条朋友圈消息
     */
    public TLDBDynamic getOldestPendingDynamic() {

        // 排队中的消息
        TLDBDynamic dynamic = TLListUtils.getItem(dynamicDao
                .queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.MsgId.lt(0))
                .orderAsc(TLDBDynamicDao.Properties.Time)
                .limit(1)
                .list(), 0);

        // Ascending time order with limit 1 makes the first element the earliest queued row for
        // the current host.
        return dynamic;
    }

    /**
     * 获取未读朋友圈动态数
     */
    public int countUnreadDynamics() {
        // Counts the current host's moment rows whose state is 1. The long count is narrowed to
        // int.
        QueryBuilder<TLDBDynamic> mBuilder = dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.State.eq(1));
        long count = mBuilder.count();
        return (int) count;
    }


    /**
     * 获取最新的一条朋友圈未读消息
     */
    public TLDBDynamic getLatestUnreadDynamic() {

        // Loads every unread row, sorted newest time first, just to take the first element.
        List<TLDBDynamic> unReadDynamics = getUnreadDynamics();
        TLDBDynamic newDynamic = TLListUtils.getItem(unReadDynamics, 0);
        return newDynamic;


    }

    /**
     * Unread here means state 1. Rows come back newest time first.
     */
    public List<TLDBDynamic> getUnreadDynamics() {
        QueryBuilder<TLDBDynamic> mBuilder = dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.State.eq(1));
        mBuilder = mBuilder.orderDesc(TLDBDynamicDao.Properties.Time);
        return mBuilder.list();
    }

    /**
     * 将朋友圈动态未读消息都标记为已读
     */
    public void markDynamicsAsRead() {
        // Moves every state-1 row of the current host to state 2. updateInTx writes all of them in
        // one transaction.
        final List<TLDBDynamic> tlDBDynamics = dynamicDao.queryBuilder()
                .where(TLDBDynamicDao.Properties.HostUin.eq(getHostUin()),
                        TLDBDynamicDao.Properties.State.eq(1))
                .list();
        if (TLListUtils.isEmpty(tlDBDynamics)) {
            return;
        }

        for (TLDBDynamic tlDBDynamic : tlDBDynamics) {
            tlDBDynamic.setState(2);
        }
        dynamicDao.updateInTx(tlDBDynamics);
    }


    // 朋友圈消息

    public TLDBDynamicNews saveDynamicNews(TLIMDynamic imDynamic) {
        // Turns an IM friend-circle notification into a news row. The IM bean's fields are reused
        // here: commentCount carries the action, dynamicTime the moment id, status the operator
        // uin, linkUrl the comment id, shareCount the face and imageUrl the nickname.
        if (imDynamic == null) {
            return null;
        }

        int friecircleType = imDynamic.getCommentCount();
        // These three actions produce no stored row, and the method returns null for them.
        if (friecircleType == TLChatParams.FriendCircleAction.SEND_DYNAMIC.VALUE
                || friecircleType == TLChatParams.FriendCircleAction.DELE_DYNAMIC.VALUE
                || friecircleType == TLChatParams.FriendCircleAction.UNDO_LAUD.VALUE) {
            // 发动态、删动态、取消赞不保存
            return null;
        }


        long dynamicid = imDynamic.getDynamicTime();//获取朋友圈动态ID
        int opUin = imDynamic.getStatus();//获取ＯＰuin
        String commentId = imDynamic.getLinkUrl();
        // A like from the same uin on the same moment is stored only once. A second one finds
        // count 1 and returns null.
        if (friecircleType == TLChatParams.FriendCircleAction.SEND_LAUD.VALUE) {
            //同一人的点赞只保存一次
            long count = newsDao.queryBuilder()
                    .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()),
                            TLDBDynamicNewsDao.Properties.Action.eq(friecircleType),
                            TLDBDynamicNewsDao.Properties.DynamicId.eq(dynamicid),
                            TLDBDynamicNewsDao.Properties.Uin.eq(opUin))
                    .count();
            if (count > 0) {
                return null;
            }
        } else if (friecircleType == TLChatParams.FriendCircleAction.DELE_COMMENT.VALUE) {
            //如果是删除评论，需要把已经存在的添加评论的记录删除掉
            List<TLDBDynamicNews> deteleList = newsDao.queryBuilder()
                    .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()),
                            TLDBDynamicNewsDao.Properties.Action.eq(TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE),
                            TLDBDynamicNewsDao.Properties.DynamicId.eq(dynamicid),
                            TLDBDynamicNewsDao.Properties.CommentId.eq(commentId))
                    .list();

            // For a delete-comment action, earlier add-comment records with the same moment and
            // comment id are removed. The code then still falls through and inserts a record for
            // the delete action itself.
            if (!TLListUtils.isEmpty(deteleList)) {
                newsDao.deleteInTx(deteleList);
            }
        }


        // New records start at state 0, the value that countUnreadNews counts as unread. Both the
        // create time and the update time take the notification's create time.
        TLDBDynamicNews news = new TLDBDynamicNews();
        news.setHostUin(getHostUin());
        news.setAction(friecircleType);
        news.setDynamicId(dynamicid);
        news.setCommentId(commentId);
        news.setUin(opUin);
        news.setOpFace(imDynamic.getShareCount());
        news.setOpNickname(imDynamic.getImageUrl());
        news.setCreateTime(imDynamic.getCreateTime());
        news.setUpdateTime(imDynamic.getCreateTime());
        news.setContent(imDynamic.getContent());
        news.setState(0);


        // When the moment is stored locally, its thumbnail and location columns are copied onto
        // the record. Otherwise those fields stay unset.
        TLDBDynamic dbDynamic = getDynamicByMsgId(imDynamic.getDynamicTime());
        if (dbDynamic != null) {
            news.setDynamicThumbnail(dbDynamic.getThumbnail());
            news.setDynamicImage(dbDynamic.getLocation());
        }

        // The id is null, so insertOrReplace adds a new row. The returned row id is written back
        // so the caller gets a record with its key.
        long _id = newsDao.insertOrReplace(news);
        news.setId(_id);
        return news;
    }

    /**
     * 获取朋友圈未读消息数
     */
    public int countUnreadNews() {
        // Counts the current host's news records in state 0. The long count is narrowed to int.
        QueryBuilder<TLDBDynamicNews> sBuilder = newsDao.queryBuilder()
                .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()), TLDBDynamicNewsDao.Properties.State.eq(0));
        long count = sBuilder.count();
        return (int) count;
    }

    /**
     * 将朋友圈未读消息都都标记为已读
     */
    public void markNewsRead() {
        // Moves the current host's news from state 0 to 1. The records keep their loaded keys, so
        // insertOrReplaceInTx replaces them in one transaction rather than adding new rows.
        final List<TLDBDynamicNews> tlDBNews = newsDao.queryBuilder()
                .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()), TLDBDynamicNewsDao.Properties.State.eq(0))
                .list();
        if (TLListUtils.isEmpty(tlDBNews)) {
            return;
        }
        for (TLDBDynamicNews tlDBNew : tlDBNews) {
            tlDBNew.setState(1);
        }
        newsDao.insertOrReplaceInTx(tlDBNews);
    }

    /**
     * 获取最新的一条未读消息
     */
    public TLDBDynamicNews getLatestUnreadNews() {
        // Loads all unread records ordered by update time, newest first, and returns the first
        // one.
        List<TLDBDynamicNews> unReadList = newsDao.queryBuilder()
                .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()), TLDBDynamicNewsDao.Properties.State.eq(0))
                .orderDesc(TLDBDynamicNewsDao.Properties.UpdateTime)
                .list();
        TLDBDynamicNews newDynamic = TLListUtils.getItem(unReadList, 0);
        return newDynamic;
    }

    /**
     * 获取评论消息
     *
     * @param isUnread 是否只包含未读消息
     * @param limit    单次查询的条数
     * @param offset   当前偏移量
     */
    public List<TLDBDynamicNews> getNewsList(boolean isUnread, int limit, int offset) {
        // Pages through news by newest update time. For example, limit 20 with offset 40 returns
        // the third page of 20. greenDAO only accepts offset when limit is also set.
        QueryBuilder<TLDBDynamicNews> sBuilder = newsDao.queryBuilder();
        if (isUnread) {
            sBuilder = sBuilder.where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()), TLDBDynamicNewsDao.Properties.State.eq(0));
        } else {
            sBuilder = sBuilder.where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()));
        }
        sBuilder = sBuilder.orderDesc(TLDBDynamicNewsDao.Properties.UpdateTime);
        sBuilder = sBuilder.limit(limit).offset(offset);
        List<TLDBDynamicNews> tlDBNews = sBuilder.list();

        // The null check returns null, and any other result is returned as is.
        if (tlDBNews == null) {
            return null;
        }

        return tlDBNews;
    }

    /**
     * 清空数据库动态消息
     */
    public void clearNews() {
        // Removes only the current host's news records, in one transaction. Other accounts'
        // records stay.
        List<TLDBDynamicNews> news = newsDao.queryBuilder()
                .where(TLDBDynamicNewsDao.Properties.HostUin.eq(getHostUin()))
                .list();
        if (news != null) {
            newsDao.deleteInTx(news);
        }
    }

    /**
     * Loads by primary key, with no host filter.
     */
    public TLDBDynamic loadDynamic(long id) {
        return dynamicDao.load(id);
    }

    public void updateDynamic2(TLDBDynamic dynamic) {
        // A row without a primary key is ignored, because greenDAO's update finds its row by that
        // key.
        if (dynamic == null || dynamic.getId() == null) {
            return;
        }

        dynamicDao.update(dynamic);
    }

    /**
     * 获取一条朋友圈信息，含赞、评论详情
     *
     * @param momentsId 朋友圈ID
     */
    public MomentsInfo getMoment(long momentsId) {
        // Returns null when the current host has no row with this moment id. Otherwise the moment
        // comes back with its likes and comments attached.
        MomentsInfo momentsInfo = null;
        // 获取朋友圈信息
        TLDBDynamic dynamic = getDynamicByMsgId(momentsId);
        if (dynamic != null) {
            momentsInfo = toMomentsInfo(dynamic);
            fillMomentDetails(momentsInfo);
        }
        return momentsInfo;
    }

    /**
     * 为朋友圈填充详情，如赞、点赞的人、评论
     *
     * @param momentsInfo 要填充的朋友圈
     */
    public void fillMomentDetails(MomentsInfo momentsInfo) {
        // Likes and comments are looked up by the model's moment id within the current host. Each
        // list is replaced only when rows exist, so with no rows the model keeps whatever lists it
        // already had.
        if (momentsInfo==null){
            return;
        }

        long msgId = momentsInfo.getMomentId();

        // 获取赞列表
        List<TLDBDynamicPraise> praises = getPraisesByMsgId(msgId);
        if (!TLListUtils.isEmpty(praises)) {
            List<LikesInfo> likesInfos = new ArrayList<>(praises.size());
            for (TLDBDynamicPraise praise : praises) {
                likesInfos.add(new LikesInfo(praise));
            }
            momentsInfo.setLikesList(likesInfos);
        }
        // 获取评论列表
        List<TLDBDynamicComment> comments = getCommentsByMsgId(msgId);
        if (!TLListUtils.isEmpty(comments)) {
            List<CommentInfo> commentInfos = new ArrayList<>(comments.size());
            for (TLDBDynamicComment comment : comments) {
                commentInfos.add(new CommentInfo(comment));
            }
            momentsInfo.setCommentList(commentInfos);
        }
    }

    /**
     * Read fresh on every call, so queries follow whichever user is signed in at that moment.
     */
    private int getHostUin() {
        return TLUserManager.getUserInfo().numUin();
    }
}

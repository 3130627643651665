/*
 * Builds one greenDAO session over a database that owns a DAO for each of the 25 entity types and
 * hands them out through getters. The constructor works in three passes. First it copies each
 * config from the supplied map and gives the copy an identity scope of the requested type. Then it
 * builds each DAO on its copy, with this session as the DAO's owner. Last, it registers each DAO
 * under its entity class so the base session's generic entity calls can reach it. The per-session
 * configs are the state that the DAOs and clear() share, and every DAO exists once the constructor
 * returns.
 */
package com.weldabex.greendao.gen;

import com.weldabex.db.TLDBApply;
import com.weldabex.db.TLDBCache;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.TLDBDynamicComment;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.db.TLDBDynamicPraise;
import com.weldabex.db.TLDBEmotion;
import com.weldabex.db.TLDBEmotionAlbum;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBGift;
import com.weldabex.db.TLDBGreet;
import com.weldabex.db.TLDBGroupInfo;
import com.weldabex.db.TLDBImBlack;
import com.weldabex.db.TLDBInvite;
import com.weldabex.db.TLDBJokeNotice;
import com.weldabex.db.TLDBNearby;
import com.weldabex.db.TLDBRemark;
import com.weldabex.db.TLDBUser;
import com.weldabex.db.TLDBUserAlbum;
import com.weldabex.db.TLDBUserGroupInfo;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.TLDataVersion;
import com.weldabex.db.TLListMessage;
import com.weldabex.db.TLMessage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-local copies of the shared configs, one per DAO. Each holds the identity scope that
     * initIdentityScope set up for this session, and clear() works on these copies.
     */
    private final DaoConfig tLDataVersionDaoConfig;
    private final DaoConfig tLDBApplyDaoConfig;
    private final DaoConfig tLDBCacheDaoConfig;
    private final DaoConfig tLDBContactDaoConfig;
    private final DaoConfig tLDBDynamicDaoConfig;
    private final DaoConfig tLDBDynamicCommentDaoConfig;
    private final DaoConfig tLDBDynamicNewsDaoConfig;
    private final DaoConfig tLDBDynamicPraiseDaoConfig;
    private final DaoConfig tLDBEmotionDaoConfig;
    private final DaoConfig tLDBEmotionAlbumDaoConfig;
    private final DaoConfig tLDBFriendDaoConfig;
    private final DaoConfig tLDBGiftDaoConfig;
    private final DaoConfig tLDBGreetDaoConfig;
    private final DaoConfig tLDBGroupInfoDaoConfig;
    private final DaoConfig tLDBImBlackDaoConfig;
    private final DaoConfig tLDBInviteDaoConfig;
    private final DaoConfig tLDBJokeNoticeDaoConfig;
    private final DaoConfig tLDBNearbyDaoConfig;
    private final DaoConfig tLDBRemarkDaoConfig;
    private final DaoConfig tLDBUserDaoConfig;
    private final DaoConfig tLDBUserAlbumDaoConfig;
    private final DaoConfig tLDBUserGroupInfoDaoConfig;
    private final DaoConfig tLDBUserInfoDaoConfig;
    private final DaoConfig tLListMessageDaoConfig;
    private final DaoConfig tLMessageDaoConfig;

    /**
     * One DAO per entity, created once in the constructor. The matching getter hands every caller
     * this same instance.
     */
    private final TLDataVersionDao tLDataVersionDao;
    private final TLDBApplyDao tLDBApplyDao;
    private final TLDBCacheDao tLDBCacheDao;
    private final TLDBContactDao tLDBContactDao;
    private final TLDBDynamicDao tLDBDynamicDao;
    private final TLDBDynamicCommentDao tLDBDynamicCommentDao;
    private final TLDBDynamicNewsDao tLDBDynamicNewsDao;
    private final TLDBDynamicPraiseDao tLDBDynamicPraiseDao;
    private final TLDBEmotionDao tLDBEmotionDao;
    private final TLDBEmotionAlbumDao tLDBEmotionAlbumDao;
    private final TLDBFriendDao tLDBFriendDao;
    private final TLDBGiftDao tLDBGiftDao;
    private final TLDBGreetDao tLDBGreetDao;
    private final TLDBGroupInfoDao tLDBGroupInfoDao;
    private final TLDBImBlackDao tLDBImBlackDao;
    private final TLDBInviteDao tLDBInviteDao;
    private final TLDBJokeNoticeDao tLDBJokeNoticeDao;
    private final TLDBNearbyDao tLDBNearbyDao;
    private final TLDBRemarkDao tLDBRemarkDao;
    private final TLDBUserDao tLDBUserDao;
    private final TLDBUserAlbumDao tLDBUserAlbumDao;
    private final TLDBUserGroupInfoDao tLDBUserGroupInfoDao;
    private final TLDBUserInfoDao tLDBUserInfoDao;
    private final TLListMessageDao tLListMessageDao;
    private final TLMessageDao tLMessageDao;

    /**
     * daoConfigMap needs an entry for each of the 25 DAO classes. A missing entry makes get return
     * null, and the clone call then throws NullPointerException before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for session-level work, such as running transactions across
        // several DAOs.
        super(db);

        // Cloning before initIdentityScope leaves the map's entry itself unchanged. Several
        // sessions can therefore be opened from the same map, each setting up its own scope of the
        // given type.
        tLDataVersionDaoConfig = daoConfigMap.get(TLDataVersionDao.class).clone();
        tLDataVersionDaoConfig.initIdentityScope(type);

        tLDBApplyDaoConfig = daoConfigMap.get(TLDBApplyDao.class).clone();
        tLDBApplyDaoConfig.initIdentityScope(type);

        tLDBCacheDaoConfig = daoConfigMap.get(TLDBCacheDao.class).clone();
        tLDBCacheDaoConfig.initIdentityScope(type);

        tLDBContactDaoConfig = daoConfigMap.get(TLDBContactDao.class).clone();
        tLDBContactDaoConfig.initIdentityScope(type);

        tLDBDynamicDaoConfig = daoConfigMap.get(TLDBDynamicDao.class).clone();
        tLDBDynamicDaoConfig.initIdentityScope(type);

        tLDBDynamicCommentDaoConfig = daoConfigMap.get(TLDBDynamicCommentDao.class).clone();
        tLDBDynamicCommentDaoConfig.initIdentityScope(type);

        tLDBDynamicNewsDaoConfig = daoConfigMap.get(TLDBDynamicNewsDao.class).clone();
        tLDBDynamicNewsDaoConfig.initIdentityScope(type);

        tLDBDynamicPraiseDaoConfig = daoConfigMap.get(TLDBDynamicPraiseDao.class).clone();
        tLDBDynamicPraiseDaoConfig.initIdentityScope(type);

        tLDBEmotionDaoConfig = daoConfigMap.get(TLDBEmotionDao.class).clone();
        tLDBEmotionDaoConfig.initIdentityScope(type);

        tLDBEmotionAlbumDaoConfig = daoConfigMap.get(TLDBEmotionAlbumDao.class).clone();
        tLDBEmotionAlbumDaoConfig.initIdentityScope(type);

        tLDBFriendDaoConfig = daoConfigMap.get(TLDBFriendDao.class).clone();
        tLDBFriendDaoConfig.initIdentityScope(type);

        tLDBGiftDaoConfig = daoConfigMap.get(TLDBGiftDao.class).clone();
        tLDBGiftDaoConfig.initIdentityScope(type);

        tLDBGreetDaoConfig = daoConfigMap.get(TLDBGreetDao.class).clone();
        tLDBGreetDaoConfig.initIdentityScope(type);

        tLDBGroupInfoDaoConfig = daoConfigMap.get(TLDBGroupInfoDao.class).clone();
        tLDBGroupInfoDaoConfig.initIdentityScope(type);

        tLDBImBlackDaoConfig = daoConfigMap.get(TLDBImBlackDao.class).clone();
        tLDBImBlackDaoConfig.initIdentityScope(type);

        tLDBInviteDaoConfig = daoConfigMap.get(TLDBInviteDao.class).clone();
        tLDBInviteDaoConfig.initIdentityScope(type);

        tLDBJokeNoticeDaoConfig = daoConfigMap.get(TLDBJokeNoticeDao.class).clone();
        tLDBJokeNoticeDaoConfig.initIdentityScope(type);

        tLDBNearbyDaoConfig = daoConfigMap.get(TLDBNearbyDao.class).clone();
        tLDBNearbyDaoConfig.initIdentityScope(type);

        tLDBRemarkDaoConfig = daoConfigMap.get(TLDBRemarkDao.class).clone();
        tLDBRemarkDaoConfig.initIdentityScope(type);

        tLDBUserDaoConfig = daoConfigMap.get(TLDBUserDao.class).clone();
        tLDBUserDaoConfig.initIdentityScope(type);

        tLDBUserAlbumDaoConfig = daoConfigMap.get(TLDBUserAlbumDao.class).clone();
        tLDBUserAlbumDaoConfig.initIdentityScope(type);

        tLDBUserGroupInfoDaoConfig = daoConfigMap.get(TLDBUserGroupInfoDao.class).clone();
        tLDBUserGroupInfoDaoConfig.initIdentityScope(type);

        tLDBUserInfoDaoConfig = daoConfigMap.get(TLDBUserInfoDao.class).clone();
        tLDBUserInfoDaoConfig.initIdentityScope(type);

        tLListMessageDaoConfig = daoConfigMap.get(TLListMessageDao.class).clone();
        tLListMessageDaoConfig.initIdentityScope(type);

        tLMessageDaoConfig = daoConfigMap.get(TLMessageDao.class).clone();
        tLMessageDaoConfig.initIdentityScope(type);

        // DAOs are built only after all 25 configs are ready. Each takes its session-local config
        // and this session, so its cached entities live in this session's scope.
        tLDataVersionDao = new TLDataVersionDao(tLDataVersionDaoConfig, this);
        tLDBApplyDao = new TLDBApplyDao(tLDBApplyDaoConfig, this);
        tLDBCacheDao = new TLDBCacheDao(tLDBCacheDaoConfig, this);
        tLDBContactDao = new TLDBContactDao(tLDBContactDaoConfig, this);
        tLDBDynamicDao = new TLDBDynamicDao(tLDBDynamicDaoConfig, this);
        tLDBDynamicCommentDao = new TLDBDynamicCommentDao(tLDBDynamicCommentDaoConfig, this);
        tLDBDynamicNewsDao = new TLDBDynamicNewsDao(tLDBDynamicNewsDaoConfig, this);
        tLDBDynamicPraiseDao = new TLDBDynamicPraiseDao(tLDBDynamicPraiseDaoConfig, this);
        tLDBEmotionDao = new TLDBEmotionDao(tLDBEmotionDaoConfig, this);
        tLDBEmotionAlbumDao = new TLDBEmotionAlbumDao(tLDBEmotionAlbumDaoConfig, this);
        tLDBFriendDao = new TLDBFriendDao(tLDBFriendDaoConfig, this);
        tLDBGiftDao = new TLDBGiftDao(tLDBGiftDaoConfig, this);
        tLDBGreetDao = new TLDBGreetDao(tLDBGreetDaoConfig, this);
        tLDBGroupInfoDao = new TLDBGroupInfoDao(tLDBGroupInfoDaoConfig, this);
        tLDBImBlackDao = new TLDBImBlackDao(tLDBImBlackDaoConfig, this);
        tLDBInviteDao = new TLDBInviteDao(tLDBInviteDaoConfig, this);
        tLDBJokeNoticeDao = new TLDBJokeNoticeDao(tLDBJokeNoticeDaoConfig, this);
        tLDBNearbyDao = new TLDBNearbyDao(tLDBNearbyDaoConfig, this);
        tLDBRemarkDao = new TLDBRemarkDao(tLDBRemarkDaoConfig, this);
        tLDBUserDao = new TLDBUserDao(tLDBUserDaoConfig, this);
        tLDBUserAlbumDao = new TLDBUserAlbumDao(tLDBUserAlbumDaoConfig, this);
        tLDBUserGroupInfoDao = new TLDBUserGroupInfoDao(tLDBUserGroupInfoDaoConfig, this);
        tLDBUserInfoDao = new TLDBUserInfoDao(tLDBUserInfoDaoConfig, this);
        tLListMessageDao = new TLListMessageDao(tLListMessageDaoConfig, this);
        tLMessageDao = new TLMessageDao(tLMessageDaoConfig, this);

        // registerDao keys each DAO by its entity class. This is how base-class calls such as
        // insert(entity) or load(TLDBApply.class, key) find the matching DAO. An entity class left
        // out here would not be reachable through those calls, even though its getter would still
        // work.
        registerDao(TLDataVersion.class, tLDataVersionDao);
        registerDao(TLDBApply.class, tLDBApplyDao);
        registerDao(TLDBCache.class, tLDBCacheDao);
        registerDao(TLDBContact.class, tLDBContactDao);
        registerDao(TLDBDynamic.class, tLDBDynamicDao);
        registerDao(TLDBDynamicComment.class, tLDBDynamicCommentDao);
        registerDao(TLDBDynamicNews.class, tLDBDynamicNewsDao);
        registerDao(TLDBDynamicPraise.class, tLDBDynamicPraiseDao);
        registerDao(TLDBEmotion.class, tLDBEmotionDao);
        registerDao(TLDBEmotionAlbum.class, tLDBEmotionAlbumDao);
        registerDao(TLDBFriend.class, tLDBFriendDao);
        registerDao(TLDBGift.class, tLDBGiftDao);
        registerDao(TLDBGreet.class, tLDBGreetDao);
        registerDao(TLDBGroupInfo.class, tLDBGroupInfoDao);
        registerDao(TLDBImBlack.class, tLDBImBlackDao);
        registerDao(TLDBInvite.class, tLDBInviteDao);
        registerDao(TLDBJokeNotice.class, tLDBJokeNoticeDao);
        registerDao(TLDBNearby.class, tLDBNearbyDao);
        registerDao(TLDBRemark.class, tLDBRemarkDao);
        registerDao(TLDBUser.class, tLDBUserDao);
        registerDao(TLDBUserAlbum.class, tLDBUserAlbumDao);
        registerDao(TLDBUserGroupInfo.class, tLDBUserGroupInfoDao);
        registerDao(TLDBUserInfo.class, tLDBUserInfoDao);
        registerDao(TLListMessage.class, tLListMessageDao);
        registerDao(TLMessage.class, tLMessageDao);
    }
    
    /**
     * Empties the identity scope held by each of the 25 session-local configs, so later loads
     * build fresh objects from the database instead of returning cached ones. Rows in the database
     * are untouched, and entity objects callers already hold keep their current field values.
     */
    public void clear() {
        tLDataVersionDaoConfig.clearIdentityScope();
        tLDBApplyDaoConfig.clearIdentityScope();
        tLDBCacheDaoConfig.clearIdentityScope();
        tLDBContactDaoConfig.clearIdentityScope();
        tLDBDynamicDaoConfig.clearIdentityScope();
        tLDBDynamicCommentDaoConfig.clearIdentityScope();
        tLDBDynamicNewsDaoConfig.clearIdentityScope();
        tLDBDynamicPraiseDaoConfig.clearIdentityScope();
        tLDBEmotionDaoConfig.clearIdentityScope();
        tLDBEmotionAlbumDaoConfig.clearIdentityScope();
        tLDBFriendDaoConfig.clearIdentityScope();
        tLDBGiftDaoConfig.clearIdentityScope();
        tLDBGreetDaoConfig.clearIdentityScope();
        tLDBGroupInfoDaoConfig.clearIdentityScope();
        tLDBImBlackDaoConfig.clearIdentityScope();
        tLDBInviteDaoConfig.clearIdentityScope();
        tLDBJokeNoticeDaoConfig.clearIdentityScope();
        tLDBNearbyDaoConfig.clearIdentityScope();
        tLDBRemarkDaoConfig.clearIdentityScope();
        tLDBUserDaoConfig.clearIdentityScope();
        tLDBUserAlbumDaoConfig.clearIdentityScope();
        tLDBUserGroupInfoDaoConfig.clearIdentityScope();
        tLDBUserInfoDaoConfig.clearIdentityScope();
        tLListMessageDaoConfig.clearIdentityScope();
        tLMessageDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. Because the field is final and set there, repeated
     * calls return the same instance, bound to this session's scope.
     */
    public TLDataVersionDao getTLDataVersionDao() {
        return tLDataVersionDao;
    }

    public TLDBApplyDao getTLDBApplyDao() {
        return tLDBApplyDao;
    }

    public TLDBCacheDao getTLDBCacheDao() {
        return tLDBCacheDao;
    }

    public TLDBContactDao getTLDBContactDao() {
        return tLDBContactDao;
    }

    public TLDBDynamicDao getTLDBDynamicDao() {
        return tLDBDynamicDao;
    }

    public TLDBDynamicCommentDao getTLDBDynamicCommentDao() {
        return tLDBDynamicCommentDao;
    }

    public TLDBDynamicNewsDao getTLDBDynamicNewsDao() {
        return tLDBDynamicNewsDao;
    }

    public TLDBDynamicPraiseDao getTLDBDynamicPraiseDao() {
        return tLDBDynamicPraiseDao;
    }

    public TLDBEmotionDao getTLDBEmotionDao() {
        return tLDBEmotionDao;
    }

    public TLDBEmotionAlbumDao getTLDBEmotionAlbumDao() {
        return tLDBEmotionAlbumDao;
    }

    public TLDBFriendDao getTLDBFriendDao() {
        return tLDBFriendDao;
    }

    public TLDBGiftDao getTLDBGiftDao() {
        return tLDBGiftDao;
    }

    public TLDBGreetDao getTLDBGreetDao() {
        return tLDBGreetDao;
    }

    public TLDBGroupInfoDao getTLDBGroupInfoDao() {
        return tLDBGroupInfoDao;
    }

    public TLDBImBlackDao getTLDBImBlackDao() {
        return tLDBImBlackDao;
    }

    public TLDBInviteDao getTLDBInviteDao() {
        return tLDBInviteDao;
    }

    public TLDBJokeNoticeDao getTLDBJokeNoticeDao() {
        return tLDBJokeNoticeDao;
    }

    public TLDBNearbyDao getTLDBNearbyDao() {
        return tLDBNearbyDao;
    }

    public TLDBRemarkDao getTLDBRemarkDao() {
        return tLDBRemarkDao;
    }

    public TLDBUserDao getTLDBUserDao() {
        return tLDBUserDao;
    }

    public TLDBUserAlbumDao getTLDBUserAlbumDao() {
        return tLDBUserAlbumDao;
    }

    public TLDBUserGroupInfoDao getTLDBUserGroupInfoDao() {
        return tLDBUserGroupInfoDao;
    }

    public TLDBUserInfoDao getTLDBUserInfoDao() {
        return tLDBUserInfoDao;
    }

    public TLListMessageDao getTLListMessageDao() {
        return tLListMessageDao;
    }

    /**
     * Like the other getters it never returns null, since every DAO field is assigned from a
     * constructor call before the session is usable.
     */
    public TLMessageDao getTLMessageDao() {
        return tLMessageDao;
    }

}

/*
 * Models one moment (post): author, text, images, web link, and its likes and comments lists,
 * filled by Gson or from a database row. The like and comment operations change the in-memory
 * lists for the signed-in user and write the change at once through TLDBDynamicDaoTool, so the
 * lists and the stored rows stay in step. checkImages derives the Image list from imgGroup when
 * none was given, and getMomentType reads that list to tell text, image or web posts apart. Time
 * is kept in seconds and returned in milliseconds.
 */
package weldabex.com.quokka.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 朋友圈数据模型
 */
public class MomentsInfo implements Serializable {

    private static final String TAG = "MomentsInfo";

    @SerializedName(value = "msgId")
    private long momentId;

    @SerializedName(value = "uin")
    private int uin;                    //用户ID				(int)

    @SerializedName(value = "nickname")
    private String nickname;            //用户昵称

    @SerializedName(value = "customface")
    private int customface;

    private String place;				//地点

    private int isPraise;    			//是否点赞过         0没有。1有

    private int praiseNum;            	//赞总数

    private int commentNum;           	//评论总数

    @SerializedName(value = "praise")
    private List<LikesInfo> likesList;		//点赞列表

    @SerializedName(value = "comment")
    private List<CommentInfo> commentList;	//评论列表

    private long time;                  //时间				(long)

    private String msg;                 //文本内容
    @SerializedName(value = "imgGroup")
    private List<String> imgGroup;      //图片组的url

    private List<String> mImagePaths;   //图片本地路径

    private int imgWidthWhenOne;
    private int imgHeightWhenOne;

    private boolean mTextExtend;        //列表的某一条的文本展开或者缩回

    @SerializedName(value = "imgList")
    private List<Image> mImageList;

    private String webImage;
    private String webTitle;
    private String webUrl;

    /**
     * Each database column fills a field with a different name, for example getSourceType into
     * uin, getContent into nickname and getLocation into imgGroup. Any change here must match how
     * the row is stored.
     */
    public MomentsInfo(TLDBDynamic dynamic) {
        Log.d(TAG, "MomentsInfo() called with: dynamic = [" + dynamic + "]");
        // A null row leaves every field at its default, including null lists.
        if (dynamic == null) {
            return;
        }
        this.momentId = dynamic.getMsgId(); // 朋友圈id							(long)
        this.uin = dynamic.getSourceType();	// 用户ID               			(int)
        this.nickname = dynamic.getContent();	// 用户昵称
        this.customface = dynamic.getAuthorId();
        this.place = dynamic.getAuthorName();	// 地点
        this.isPraise = dynamic.getAuthorFace(); // 是否点赞过              (0没有。1有)
        this.praiseNum = dynamic.getCommentCount(); // 赞总数
        this.commentNum = dynamic.getPraiseCount(); // 评论总数
        // Likes and comments are not read from the row. They start empty and are filled later, for
        // example by updateLikeInfo or updateComment.
        this.likesList = new ArrayList<>();
        this.commentList = new ArrayList<>();
        // A 13-digit value is read as milliseconds and divided by 1000. Other lengths are kept as
        // seconds.
        if ((dynamic.getCreateTime() + "").length() == 13) {
            this.time = dynamic.getCreateTime() / 1000; // 时间							(long)
        } else {
            this.time = dynamic.getCreateTime(); // 时间							(long)
        }
        this.msg = dynamic.getImages(); // 文本内容
        this.imgGroup = TLDBDynamicDaoTool.parseStringList(dynamic.getLocation()); // 解析图片Url列表
        this.mImagePaths = TLDBDynamicDaoTool.parseStringList(dynamic.getTopics()); // 解析图片本地路径列表
        this.imgWidthWhenOne = dynamic.getFlag();
        this.imgHeightWhenOne = dynamic.getCategory();
        this.mImageList = TLDBDynamicDaoTool.parseImageList(dynamic.getExtra());
        this.webImage = dynamic.getThumbnail();
        this.webTitle = dynamic.getVideo();
        this.webUrl = dynamic.getAudio();

        // checkImages runs last because it needs imgGroup, mImagePaths and the single-image size,
        // which are all set above.
        checkImages();
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCustomface() {
        return customface;
    }

    public void setCustomface(int customface) {
        this.customface = customface;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
        // Setting the flag also writes the whole moment through updateMoment. setCommentNum does
        // the same, but setPraiseNum only changes memory.
        TLDBDynamicDaoTool.getInstance().updateMoment(this);
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        TLDBDynamicDaoTool.getInstance().updateMoment(this);
    }

    public List<LikesInfo> getLikesList() {
        return likesList;
    }

    public void setLikesList(List<LikesInfo> likesList) {
        this.likesList = likesList;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    /**
     * The stored seconds are returned as milliseconds. setTime expects seconds.
     */
    public long getTime() {
        return time * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getImgGroup() {
        return imgGroup;
    }

    /**
     * Each stored name gets the avatar base URL plus "/" in front. For example, "a.jpg" becomes
     * urlAvatar + "/a.jpg". A null or empty imgGroup gives an empty list.
     */
    public List<String> getImgGroupUrls() {
        int size = TLListUtils.size(imgGroup);
        ArrayList<String> result = new ArrayList<>(size);
        if (size <= 0) {
            return result;
        }

        for (int i = 0; i < size; i++) {
            String path = TLUrlManager.getUrlEntity().urlAvatar + "/" + imgGroup.get(i);
            result.add(path);
        }
        return result;
    }

    /**
     * Local file paths win. Server URLs are used only when there are no local paths.
     */
    public List<String> getImgs() {
        if (TLListUtils.isEmpty(getImagePaths()))
            return getImgGroupUrls();

        return getImagePathUris();
    }

    public void setImgGroup(List<String> imgGroup) {
        this.imgGroup = imgGroup;
    }

    public TLUserBase getAuthor() {
        TLUserBase base = new TLUserBase();
        base.identifier = uin + "";
        base.customFace = customface;
        base.name = nickname;
        return base;
    }

    public void setAuthor(TLUserBase base) {
        if (base == null) {
            return;
        }
        this.uin = base.numUin();
        // The author name comes from toDisplayName, whereas getAuthor hands back the stored
        // nickname as name.
        this.nickname = base.toDisplayName();
        this.customface = base.customFace;
    }

    public MomentsInfo() {
        Log.d(TAG, "MomentsInfo() called");
    }

    /**
     * Applies the same local-table and signed-in-user override as LikesInfo.valueRemark, then
     * cascades the refresh into every like and every comment.
     */
    public void valueRemark() {
        TLDBUserInfo to = TLDBUserInfoDaoTool.getInstance().findUserInfo(uin);
        if (to != null) {
            if (customface == 0) {
                customface = to.userId;
            }
            if(!TextUtil.isEmpty(to.city)){
                nickname=to.city;
            }else{
                nickname=to.nickname;
            }
        }

        if (TLUserManager.isCurrentUin(uin)) {
            this.customface = TLUserManager.getUserInfo().customFace;
            this.nickname = TLUserManager.getUserInfo().name;
        }

        if (likesList != null && likesList.size() > 0) {
            for (int i = 0; i < likesList.size(); i++) {
                likesList.get(i).valueRemark();
            }
        }
        if (commentList != null && commentList.size() > 0) {
            for (int i = 0; i < commentList.size(); i++) {
                commentList.get(i).valueRemark();
            }
        }
    }

    /**
     * Runs only when there are image names but no Image list. Blank URLs are skipped, while the
     * local path is still taken at the same index i, so paths stay matched to their URL. Every
     * image gets the one stored size, with 400 used for any side below 1. For example, width 0 and
     * height 300 give 400x300.
     */
    public void checkImages() {
        if (!TLListUtils.isEmpty(imgGroup) && TLListUtils.isEmpty(mImageList)) {
            List<Image> list = new ArrayList<>();
            for (int i=0; i<imgGroup.size(); i++) {
                String url = imgGroup.get(i);
                if (TextUtil.isEmpty(url)) {
                    continue;
                }

                Image image = new Image();
                image.setUrl(url);

                String path = TLListUtils.getItem(mImagePaths, i);
                image.setPath(path);

                int width = imgWidthWhenOne, height = imgHeightWhenOne;
                if (width < 1) {
                    width = 400;
                }
                if (height < 1) {
                    height = 400;
                }
                image.setWidth(width);
                image.setHeight(height);
                list.add(image);
            }
            mImageList = list;
        }
    }

    public int getMomentType() {
        // 4：网页，1：纯文本，2：图片
        if (TLListUtils.isEmpty(mImageList)) {
            // Type codes: 4 for a web link when there are no images, 1 for plain text, 2 for any
            // post with images.
            return TextUtil.isNotEmpty(webUrl) ? 4 : 1;
        }

        return 2;
    }

    /**
     * At most 9 URLs are kept, and extra ones are dropped without notice. It returns this so calls
     * can be chained.
     */
    public MomentsInfo addPicture(String imgUrl) {
        if (imgGroup == null) {
            imgGroup = new ArrayList<String>();
        }
        if (imgGroup.size() < 9) {
            imgGroup.add(imgUrl);
        }
        return this;
    }

    public boolean isValided() {
        /*
         * 判断是否是空数据
		 */
        if ((imgGroup == null || imgGroup.size() == 0)
                && (TextUtils.isEmpty(msg))
                && (TextUtil.isEmpty(webUrl) || TextUtil.isEmpty(webTitle))) {
            // A moment counts as empty only when it has no images, no text, and a link missing
            // either its URL or its title.
            return false;
        }
        return true;
    }

    public boolean hasPraise() {
        /*
         * 判断是否点过赞
		 */
        if (TLListUtils.isEmpty(likesList)) {
            return false;
        }

        // Compares each liker's uin with the signed-in user's numeric uin.
        for (int i = 0; i < likesList.size(); i++) {
            if (TLUserManager.getUserInfo().numUin() == likesList.get(i).getUin()) {
                return true;
            }
        }

        return false;
    }

    public LikesInfo addPraise() {
        /*
         * 增加点赞,如果已经点赞则返回null,否则返回新增加的点赞对象
         */
        if (likesList == null) {
            likesList = new ArrayList<>();
        }
        // If the signed-in user already liked this moment, it returns null before any list or
        // database change.
        for (int i = 0; i < likesList.size(); i++) {
            if (likesList.get(i).getUin() == TLUserManager.getUserInfo().numUin()) {
                return null;
            }
        }

        LikesInfo info = new LikesInfo();
        info.setUin(TLUserManager.getUserInfo().numUin());					//用户ID
        info.setCustomface(TLUserManager.getUserInfo().customFace);
        info.setNickname(TLUserManager.getUserInfo().toDisplayName());			//用户昵称
        info.setMomentsid(momentId);										//动态ID
        // The like time is stored in seconds, matching what LikesInfo.getTime scales back to
        // milliseconds.
        info.setTime(System.currentTimeMillis() / 1000);					//点赞时间
        likesList.add(info);												//放入点赞列表
        isPraise = 1;														//将朋友圈的点赞标识置1
        // The like row is saved, then the moment itself is updated so the isPraise flag of 1 is
        // stored. praiseNum is left unchanged.
        TLDBDynamicDaoTool.getInstance().savePraise(info.toDBPraise());		//保存到数据库
        TLDBDynamicDaoTool.getInstance().updateMoment(this);				//更新朋友圈对象，将是否点攒字段置为1表示点过赞

        return info;
    }

    public LikesInfo removePraise() {
        /*
         * 取消点赞
		 */
        if (TLListUtils.isEmpty(likesList)) {
            return null;
        }

        LikesInfo info = null;
        // Only the first like by the signed-in user is removed, and the loop stops there. With no
        // match, nothing is written and the method returns null.
        for (int i = 0; i < likesList.size(); i++) {
            if (likesList.get(i).getUin() == TLUserManager.getUserInfo().numUin()) {
                info = likesList.get(i);
                likesList.remove(i);
                isPraise = 0;
                break;
            }
        }
        if (info == null) {
            return null;
        }

        // The row to delete is rebuilt from the removed like through toDBPraise.
        TLDBDynamicDaoTool.getInstance().deletePraise(info.toDBPraise());
        TLDBDynamicDaoTool.getInstance().updateMoment(this);

        return info;
    }

    public String addComment(int srcUin, long dstUin, String content) {
        /*
         * 新增评论
		 */
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        // The comment id is the current time in milliseconds as a string. It is returned so the
        // caller can later swap it for the real id with updateCommentId or remove the comment with
        // removeComment. commentNum is not changed.
        CommentInfo commentInfo = CommentInfo.create(srcUin, dstUin, content, System.currentTimeMillis() + "");// 使用临时id，方便删除和更新
        commentList.add(commentInfo);
        TLDBDynamicDaoTool.getInstance().saveComment(commentInfo.toDBComment());

        return commentInfo.getCommentId();
    }

    public void removeComment(String tempId) {
        /*
         * 删除评论
		 */
        if (TLListUtils.isEmpty(commentList)) {
            return;
        }

        // Only the first comment whose id matches is deleted, first from the database and then
        // from the list.
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getCommentId().equals(tempId)) {
                TLDBDynamicDaoTool.getInstance().deleteComment(commentList.get(i).toDBComment());
                commentList.remove(i);
                break;
            }
        }
    }

    public void updateCommentId(String old, String newId) {
        if (commentList == null || commentList.size() == 0) {
            return;
        }

        for (int i = 0; i < commentList.size(); i++) {
            // Only the first match is renamed, both in memory and in the stored comment found by
            // momentId and the old id.
            if (TextUtil.contentEquals(commentList.get(i).getCommentId(), old)) {
                commentList.get(i).setCommentId(newId);
                TLDBDynamicDaoTool.getInstance().updateCommentContent(momentId, old, newId);
                break;
            }
        }
    }

    public void updateLikeInfo(int isPraise, List<LikesInfo> likesList) {
        /*
         * 更新点赞
		 */
        this.isPraise = isPraise;
        // No database write happens here. likesList must not be null, because its size becomes
        // praiseNum.
        this.likesList = likesList;
        this.praiseNum = likesList.size();
    }

    public void updateComment(List<CommentInfo> list) {
        /*
         * 更新评论
		 */
        this.commentList = list;
        // Like updateLikeInfo, this only changes memory, and the list must not be null because its
        // size sets commentNum.
        this.commentNum = list.size();
    }

    /**
     * Returns a JSON array of uins. The author always comes first, even when 0. Then come the
     * distinct nonzero uins of likers, and the sender and target of each comment. For example,
     * author 5, a like by 7 and a comment from 7 to 5 give [5,7].
     */
    public String getUinList() {
        /*
         * 获取点赞列表和评论列表的uin集合
		 */
        List<Integer> uinList = new ArrayList<Integer>();
        uinList.add(uin);
        if (likesList != null && likesList.size() > 0) {
            for (int i = 0; i < likesList.size(); i++) {
                if (!uinList.contains(likesList.get(i).getUin())) {
                    if (likesList.get(i).getUin() != 0) {
                        uinList.add(likesList.get(i).getUin());
                    }
                }
            }
        }
        if (commentList != null && commentList.size() > 0) {
            for (int i = 0; i < commentList.size(); i++) {
                if (!uinList.contains(commentList.get(i).getUin())) {
                    if (commentList.get(i).getUin() != 0) {
                        uinList.add(commentList.get(i).getUin());
                    }
                }
                if (!uinList.contains(commentList.get(i).getDstUin())) {
                    if (commentList.get(i).getDstUin() != 0) {
                        uinList.add(commentList.get(i).getDstUin());
                    }
                }
            }
        }

        return GsonBinder.toJson(uinList);
    }

    /**
     * Resets each existing Image's path to the entry at the same index of the new list.
     */
    public void setImagePaths(List<String> paths) {
        this.mImagePaths = paths;
        if (mImageList != null) {
            int i=0;
            for (Image img : mImageList) {
                img.setPath(TLListUtils.getItem(mImagePaths, i));
                i++;
            }
        }
    }

    public List<String> getImagePaths() {
        return mImagePaths;
    }

    public List<String> getImagePathUris() {
        if (mImagePaths == null) {
            return null;
        }

        List<String> result = new ArrayList<String>(TLListUtils.size(mImagePaths));
        Iterator<String> iterator = mImagePaths.iterator();
        while (iterator.hasNext()) {
            result.add("file://" + iterator.next());
        }
        return result;
    }

    public int getImgWidthWhenOne() {
        return imgWidthWhenOne;
    }

    public void setImgWidthWhenOne(int imgWidthWhenOne) {
        this.imgWidthWhenOne = imgWidthWhenOne;
    }

    public int getImgHeightWhenOne() {
        return imgHeightWhenOne;
    }

    public void setImgHeightWhenOne(int imgHeightWhenOne) {
        this.imgHeightWhenOne = imgHeightWhenOne;
    }

    public boolean isTextExtend() {
        return mTextExtend;
    }

    public void setTextExtend(boolean extend) {
        this.mTextExtend = extend;
    }

    public List<Image> getImageList() {
        return mImageList;
    }

    public void setImageList(List<Image> list) {
        this.mImageList = list;
    }

    @Override
    public String toString() {
        return "MomentsInfo{" +
                "momentId=" + momentId +
                ", time=" + time +
                '}';
    }

    private int mState;

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * These three getters return "" in place of null, so callers need no null check.
     */
    public String getWebUrl() {
        return webUrl == null ? "" : webUrl;
    }

    public String getWebTitle() {
        return webTitle == null ? "" : webTitle;
    }

    public String getWebImage() {
        return webImage == null ? "" : webImage;
    }
}

/*
 * Models one content item as Gson fills it, on top of the fields AttachInfo supplies. Mentions and
 * topics arrive as a raw JSON string and are parsed into JokeClickableText objects only when
 * getAttachInfoList is called. Accessors named after "my comment" read and write through the
 * optional myCommentDict and quietly return defaults when it is absent. getOriginFunny builds a
 * new item from the original* fields when this item reposts another. equals and hashCode key on
 * funnyId, so collections treat two objects with the same id as one item.
 */
package weldabex.com.quokka.module.joke.bean;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.message.bean.AttachInfo;

/**
 * 糗事
 */
public class Funny extends AttachInfo {

    public static final int FUNNY_INVALID = -271008;

    /**
     * Follow-state values. TYPE_ATTEN equals TYPE_VIDEO (both 1), so these must not be mixed with
     * the content-type group when compared.
     */
    public static final int TYPE_ATTEN = 1;


    public static final int TYPE_UNATTEN = 0;

    // 内容类型
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_INFO = 4;
    public static final int TYPE_LIVE = 5;

    // 点赞类型
    public static final int TYPE_PRAISE_CONTENT = 1;
    public static final int TYPE_PRAISE_COMMENT = 2;

    @IntDef({TYPE_PRAISE_CONTENT, TYPE_PRAISE_COMMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PraiseType {
    }

    // 状态（审核相关）
    public static final int STATUS_FAIL = -1;
    /**
     * A record with no status key reads as 0, which matches STATUS_AUDITING.
     */
    public static final int STATUS_AUDITING = 0;
    public static final int STATUS_PASS = 1;
    public static final int STATUS_RECOMMEND = 2; // 推荐

    private static final String TAG = "Funny";

    private static final long serialVersionUID = -3126311672949539834L;

    /**
     * Values for funnyFlag; there is no constant for 1, and nothing in this class checks the field
     * against these.
     */
    public static final int FLAG_FUNNY = 0; //文娱
    public static final int FLAG_COMMENT = 2; //文娱评论。

    @SerializedName("user")
    private TLUserBase user;

    @SerializedName("type")
    private int type;

    @SerializedName("zanNum")
    private int zanNum;

    @SerializedName("recommendNum")
    private int recommendNum;

    @SerializedName("isZan")
    private int isZan;

    @SerializedName("funnyId")
    private int funnyId;

    @SerializedName("uin")
    private int uin;

    @SerializedName("status")
    private int status;

    @SerializedName("commentNum")
    private int commentNum;

    @SerializedName("imgList")
    private List<Image> imgList;

    @SerializedName("shareNum")
    private int shareNum;

    @SerializedName("content")
    private String content;

    @SerializedName("video")
    private VideoBean video;

    @SerializedName("godComment")
    private FunnyComment godComment;

    @SerializedName("hotVideoInfo")//抢镜糗事热点信息
    private HotLiveInfo mHotLiveInfo;

    @SerializedName("attachInfo") // 被@的用户信息、话题信息。 JSON字段结构为 List<JokeClickableText>
    private String attachInfo;

    @SerializedName("originalAttachInfo") // 被转发的糗事，被@的用户信息、话题信息。 JSON字段结构为 List<JokeClickableText>
    private String originalAttachInfo;

    /**
     * Values of 0 or below make getOriginFunny treat this item as not a repost.
     */
    @SerializedName("originalId")
    private int originalId;

    @SerializedName("originalContent")
    private String originalContent;

    @SerializedName("originalUser")
    private FunnyUser originalUser;

    @SerializedName("myCommentDict")
    private FunnyComment myCommentDict;

    @SerializedName("sourceComment")
    private FunnyComment sourceComment;


    @SerializedName("ads")
    private ADInfo mADInfo;

    public ADInfo getADInfo() {
        return mADInfo;
    }

    @SerializedName("funnyFlag")
    private int funnyFlag; // 该消息是什么类型 2为评论

    public FunnyComment getGodComment() {
        return godComment;
    }

    public void setGodComment(FunnyComment godComment) {
        this.godComment = godComment;
    }

    public String getOriginalContent() {
        // Turns null into "", so the item built by getOriginFunny never holds null content.
        return originalContent == null ? "" : originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public int getOriginalId() {
        return originalId;
    }

    public void setOriginalId(int originalId) {
        this.originalId = originalId;
    }

    public String getAttachInfo() {
        return attachInfo == null ? "" : attachInfo;
    }

    @NonNull
    public List<JokeClickableText> getAttachInfoList() {
        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson can
        // build JokeClickableText elements instead of generic maps.
        Type type = new TypeToken<ArrayList<JokeClickableText>>() {
        }.getType();
        List<JokeClickableText> list = GsonBinder.fromJson(attachInfo, type);
        // A null from the parser becomes a fresh empty list, which keeps the @NonNull promise even
        // when attachInfo is null.
        if (list == null) {
            return new ArrayList<JokeClickableText>();
        } else {
            return list;
        }
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getOriginalAttachInfo() {
        return originalAttachInfo == null ? "" : originalAttachInfo;
    }

    public void setOriginalAttachInfo(String originalAttachInfo) {
        this.originalAttachInfo = originalAttachInfo;
    }

    /**
     * Gives "" in two cases: when there is no own-comment object, and when that object's content
     * is null.
     */
    public String getMyComment() {
        if (myCommentDict == null) {
            return "";
        }
        String myComment = myCommentDict.getContent();
        return myComment == null ? "" : myComment;
    }

    public FunnyUser getOriginalUser() {
        return originalUser;
    }

    public void setOriginalUser(FunnyUser originalUser) {
        this.originalUser = originalUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public int getFunnyId() {
        return funnyId;
    }

    public void setFunnyId(int funnyId) {
        this.funnyId = funnyId;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TLUserBase getUser() {
        return user;
    }

    public void setUser(TLUserBase user) {
        this.user = user;
    }

    public int getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(int recommendNum) {
        this.recommendNum = recommendNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsZan() {
        return isZan;
    }

    /**
     * Any non-zero isZan counts as praised, while setZan only ever writes 1 or 0.
     */
    public boolean isPraise() {
        return isZan != 0;
    }

    public void setZan(boolean zan) {
        isZan = zan ? 1 : 0;
    }

    public String getMyCommentAttachInfo() {
        // Unlike getMyComment this gives null, not "", when there is no own-comment object.
        // FunnyComment.getAttachInfo itself never returns null.
        return null != myCommentDict ? myCommentDict.getAttachInfo() : null;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public VideoBean getVideo() {
        return video;
    }

    @Nullable
    public String getVideoUrl() {
        if (video == null) {
            return null;
        } else if (video.getShareUrl() != null) {
            return video.getShareUrl();
        } else {
            return video.getUrl();
        }
    }


    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public List<Image> getImgList() {
        return imgList;
    }

    public void setImgList(List<Image> imgList) {
        this.imgList = imgList;
    }

    public HotLiveInfo getHotLiveInfo() {
        return mHotLiveInfo;
    }

    public void setHotLiveInfo(HotLiveInfo mHotLiveInfo) {
        this.mHotLiveInfo = mHotLiveInfo;
    }

    public int getFunnyFlag() {
        return funnyFlag;
    }

    public void setFunnyFlag(int funnyFlag) {
        this.funnyFlag = funnyFlag;
    }

    public FunnyComment getSourceComment() {
        return sourceComment;
    }

    public void setSourceComment(FunnyComment sourceComment) {
        this.sourceComment = sourceComment;
    }

    public FunnyComment getMyCommentDict() {
        return myCommentDict;
    }

    public void setMyCommentDict(FunnyComment myCommentDict) {
        this.myCommentDict = myCommentDict;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Two items with the same funnyId are equal, even if every other field differs. Otherwise
        // the decision falls to AttachInfo.equals.
        if (o instanceof Funny && ((Funny) o).getFunnyId() == funnyId) {
            return true;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which fits equals for the id-matching case above.
        return funnyId;
    }

    /**
     * 获取封面图片 优先视频封面 后图片封面
     */
    @Nullable
    public String getCoverImage() {
        // The first image, taken through TLListUtils so a null or empty list is handled there.
        Image img0 = TLListUtils.getItem(imgList, 0);
        String faceImg = null;
        if (video != null) {
            faceImg = video.getFaceImg();
        }

        // The video face image wins unless TextUtil reports it empty. For example, with face image
        // "" and a first image URL "a.jpg" the result is "a.jpg". With neither, the result is
        // null.
        if (TextUtil.isEmpty(faceImg) && img0 != null) {
            faceImg = img0.getUrl();
        }

        return faceImg;
    }

    public int getMyCommentId() {
        // Gives 0 when there is no own-comment object, so 0 cannot be told apart from a real id of
        // 0.
        return (myCommentDict != null ? myCommentDict.getCommentId() : 0);
    }

    public int getMyCommentZanNum() {
        if(myCommentDict == null){
            return 0;
        }
        return myCommentDict.getZans();
    }


    /**
     * Silently does nothing without an own-comment object, so a count set then is lost and
     * getMyCommentZanNum still reports 0.
     */
    public void setMyCommentZanNum(int zanNum) {
        if(myCommentDict == null){
            return;
        }
        myCommentDict.setZans(zanNum);
    }

    public boolean isMyCommentZan() {
        if(myCommentDict == null){
            return false;
        }
        return myCommentDict.isZan();
    }

    /**
     * Like setMyCommentZanNum, a no-op when myCommentDict is null.
     */
    public void setMyCommentZan(boolean isZan) {
        if(myCommentDict == null){
            return;
        }
        myCommentDict.setIsZan(isZan ? 1 : 0);
    }

    public boolean isVideoFunny() {
        return TYPE_VIDEO == type;
    }

    @NonNull
    public Funny getOriginFunny() {
        // When this is not a repost, the same instance comes back, so changes to the result also
        // change this item.
        if (originalId <= 0) {
            return this;
        }
        // The copy takes type, video and image list from this item and shares the same objects.
        // User, id, attach info and content come from the original* fields. Counts, praise and
        // status stay at their defaults, and the user may be null.
        Funny funny = new Funny();
        funny.setType(getType());
        funny.setUser(getOriginalUser());
        funny.setFunnyId(getOriginalId());
        funny.setAttachInfo(getOriginalAttachInfo());
        funny.setContent(getOriginalContent());
        funny.setVideo(getVideo());
        funny.setImgList(getImgList());
        return funny;
    }
}

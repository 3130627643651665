/*
 * Holds one content record as it appears in audit data, filled by Gson from the JSON keys in each
 * @SerializedName. It also carries its author as a UserBean, its images and its video. Unlike
 * ADInfo, every getter returns the stored value as is, so String, list and object getters return
 * null when the key was absent. Absent int keys read as 0. No serialVersionUID is declared, so the
 * serialization id is computed from the class structure and changes whenever members are added or
 * removed.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import weldabex.com.quokka.common.model.Image;

/**
 * 审核数据
 */

public class AuditFunnyBean implements Serializable {

    /**
     * Audit state codes. A JSON record with no status key leaves the int at 0, which matches
     * AUDIT_PENDING.
     */
    public static final int AUDIT_PENDING = 0; //待审核
    public static final int AUDIT_PASS = 1; //审核通过
    /**
     * Has no label here. It sits between pass and delete in numeric order only.
     */
    public static final int AUDIT_RECOMMEND = 2;
    public static final int AUDIT_DELETE = 3; //审核删除

    @SerializedName("status")
    private int status;

    @SerializedName("sort")
    private int sort;

    @SerializedName("auditTime")
    private String auditTime;

    @SerializedName("exUp")
    private int exUp;

    @SerializedName("zanNum")
    private int zanNum;

    @SerializedName("funnyId")
    private int funnyId;

    @SerializedName("uin")
    private int uin;

    @SerializedName("createdTime")
    private String createdTime;

    @SerializedName("exReview")
    private int exReview;

    @SerializedName("exPlaycount")
    private int exPlaycount;

    @SerializedName("user")
    private UserBean user;

    @SerializedName("exForward")
    private int exForward;

    @SerializedName("isDelete")
    private int isDelete;

    @SerializedName("recommendNum")
    private int recommendNum;

    @SerializedName("isZan")
    private int isZan;

    @SerializedName("updatedTime")
    private String updatedTime;

    @SerializedName("exUploadtime")
    private Object exUploadtime;

    @SerializedName("exAuthor")
    private Object exAuthor;

    @SerializedName("exPageview")
    private int exPageview;

    @SerializedName("comments")
    private int comments;

    @SerializedName("content")
    private String content;

    @SerializedName("shareNum")
    private int shareNum;

    @SerializedName("auditor")
    private int auditor;

    @SerializedName("exSrc")
    private String exSrc;

    @SerializedName("exId")
    private int exId;

    @SerializedName("type")
    private int type;

    @SerializedName("imgList")
    private List<Image> imgList;

    @SerializedName("video")
    private VideoBean video;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getExUp() {
        return exUp;
    }

    public void setExUp(int exUp) {
        this.exUp = exUp;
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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getExReview() {
        return exReview;
    }

    public void setExReview(int exReview) {
        this.exReview = exReview;
    }

    public int getExPlaycount() {
        return exPlaycount;
    }

    public void setExPlaycount(int exPlaycount) {
        this.exPlaycount = exPlaycount;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getExForward() {
        return exForward;
    }

    public void setExForward(int exForward) {
        this.exForward = exForward;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(int recommendNum) {
        this.recommendNum = recommendNum;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Object getExUploadtime() {
        return exUploadtime;
    }

    public void setExUploadtime(Object exUploadtime) {
        this.exUploadtime = exUploadtime;
    }

    public Object getExAuthor() {
        return exAuthor;
    }

    public void setExAuthor(Object exAuthor) {
        this.exAuthor = exAuthor;
    }

    public int getExPageview() {
        return exPageview;
    }

    public void setExPageview(int exPageview) {
        this.exPageview = exPageview;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getAuditor() {
        return auditor;
    }

    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    public String getExSrc() {
        return exSrc;
    }

    public void setExSrc(String exSrc) {
        this.exSrc = exSrc;
    }

    public int getExId() {
        return exId;
    }

    public void setExId(int exId) {
        this.exId = exId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Image> getImgList() {
        return imgList;
    }

    public void setImgList(List<Image> imgList) {
        this.imgList = imgList;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}

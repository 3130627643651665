/*
 * Data holder for one moment row with twenty-two columns, which the full constructor fills in
 * column order. Each column has a getter and setter under its own name. All but msgId, state and
 * forwardCount also have a second pair under another name that reads and writes the same field, so
 * a change through either name shows in both. id has a third name, getDynamicId, which has no
 * setter.
 */
package com.weldabex.db;

/**
 * A moment as stored for the host user hostUin. Two sets of accessor names reach the same
 * columns: the column names (used by TLDBDynamicDaoTool) and the names MomentsInfo and
 * PublishManager use, e.g. getSourceType() is the author uin and getImages() the text.
 * A negative msgId marks a moment still waiting to be sent; getDynamicId() is the row id.
 */
public class TLDBDynamic {

    /**
     * id is a Long and can be null; every other number is a primitive and defaults to 0.
     */
    private Long id;
    private long msgId;
    private int uin;
    private String nickname;
    private String msg;
    private int commentNum;
    private int customface;
    private String place;
    private int praiseNum;
    private int isPraise;
    private long time;
    private String imgGroup;
    private String imagePaths;
    private String imageList;
    private int hostUin;
    private int imgWidthWhenOne;
    private int imgHeightWhenOne;
    private int state;
    private String webImage;
    private String webTitle;
    private String webUrl;
    private int forwardCount;

    public TLDBDynamic() {
    }

    /**
     * Arguments follow the column order of the fields above.
     */
    public TLDBDynamic(Long id, long msgId, int uin, String nickname, String msg, int commentNum, int customface, String place, int praiseNum, int isPraise, long time, String imgGroup, String imagePaths, String imageList, int hostUin, int imgWidthWhenOne, int imgHeightWhenOne, int state, String webImage, String webTitle, String webUrl, int forwardCount) {
        this.id = id;
        this.msgId = msgId;
        this.uin = uin;
        this.nickname = nickname;
        this.msg = msg;
        this.commentNum = commentNum;
        this.customface = customface;
        this.place = place;
        this.praiseNum = praiseNum;
        this.isPraise = isPraise;
        this.time = time;
        this.imgGroup = imgGroup;
        this.imagePaths = imagePaths;
        this.imageList = imageList;
        this.hostUin = hostUin;
        this.imgWidthWhenOne = imgWidthWhenOne;
        this.imgHeightWhenOne = imgHeightWhenOne;
        this.state = state;
        this.webImage = webImage;
        this.webTitle = webTitle;
        this.webUrl = webUrl;
        this.forwardCount = forwardCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * There is no setDynamicId; the row id is set through setId.
     */
    public Long getDynamicId() {
        return id;
    }

    /**
     * msgId has no second accessor name.
     */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public int getSourceType() {
        return uin;
    }

    public void setSourceType(int uin) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Content reads and writes the nickname column.
     */
    public String getContent() {
        return nickname;
    }

    public void setContent(String nickname) {
        this.nickname = nickname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImages() {
        return msg;
    }

    public void setImages(String msg) {
        this.msg = msg;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * PraiseCount reads and writes the commentNum column, while CommentCount below reads and
     * writes praiseNum; each name reaches the other count's field.
     */
    public int getPraiseCount() {
        return commentNum;
    }

    public void setPraiseCount(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCustomface() {
        return customface;
    }

    public void setCustomface(int customface) {
        this.customface = customface;
    }

    /**
     * AuthorId reads and writes the customface column.
     */
    public int getAuthorId() {
        return customface;
    }

    public void setAuthorId(int customface) {
        this.customface = customface;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * AuthorName reads and writes the place column.
     */
    public String getAuthorName() {
        return place;
    }

    public void setAuthorName(String place) {
        this.place = place;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * CommentCount reads and writes the praiseNum column.
     */
    public int getCommentCount() {
        return praiseNum;
    }

    public void setCommentCount(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * AuthorFace reads and writes the isPraise column.
     */
    public int getAuthorFace() {
        return isPraise;
    }

    public void setAuthorFace(int isPraise) {
        this.isPraise = isPraise;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * CreateTime reads and writes the time column.
     */
    public long getCreateTime() {
        return time;
    }

    public void setCreateTime(long time) {
        this.time = time;
    }

    public String getImgGroup() {
        return imgGroup;
    }

    public void setImgGroup(String imgGroup) {
        this.imgGroup = imgGroup;
    }

    /**
     * Location reads and writes the imgGroup column.
     */
    public String getLocation() {
        return imgGroup;
    }

    public void setLocation(String imgGroup) {
        this.imgGroup = imgGroup;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Topics reads and writes the imagePaths column.
     */
    public String getTopics() {
        return imagePaths;
    }

    public void setTopics(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    /**
     * Extra reads and writes the imageList column.
     */
    public String getExtra() {
        return imageList;
    }

    public void setExtra(String imageList) {
        this.imageList = imageList;
    }

    public int getHostUin() {
        return hostUin;
    }

    public void setHostUin(int hostUin) {
        this.hostUin = hostUin;
    }

    /**
     * Visibility reads and writes the hostUin column.
     */
    public int getVisibility() {
        return hostUin;
    }

    public void setVisibility(int hostUin) {
        this.hostUin = hostUin;
    }

    public int getImgWidthWhenOne() {
        return imgWidthWhenOne;
    }

    public void setImgWidthWhenOne(int imgWidthWhenOne) {
        this.imgWidthWhenOne = imgWidthWhenOne;
    }

    /**
     * Flag reads and writes the imgWidthWhenOne column.
     */
    public int getFlag() {
        return imgWidthWhenOne;
    }

    public void setFlag(int imgWidthWhenOne) {
        this.imgWidthWhenOne = imgWidthWhenOne;
    }

    public int getImgHeightWhenOne() {
        return imgHeightWhenOne;
    }

    public void setImgHeightWhenOne(int imgHeightWhenOne) {
        this.imgHeightWhenOne = imgHeightWhenOne;
    }

    /**
     * Category reads and writes the imgHeightWhenOne column.
     */
    public int getCategory() {
        return imgHeightWhenOne;
    }

    public void setCategory(int imgHeightWhenOne) {
        this.imgHeightWhenOne = imgHeightWhenOne;
    }

    /**
     * state has only this accessor pair.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWebImage() {
        return webImage;
    }

    public void setWebImage(String webImage) {
        this.webImage = webImage;
    }

    /**
     * Thumbnail reads and writes the webImage column.
     */
    public String getThumbnail() {
        return webImage;
    }

    public void setThumbnail(String webImage) {
        this.webImage = webImage;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    /**
     * Video reads and writes the webTitle column.
     */
    public String getVideo() {
        return webTitle;
    }

    public void setVideo(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Audio reads and writes the webUrl column.
     */
    public String getAudio() {
        return webUrl;
    }

    public void setAudio(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * forwardCount has only this accessor pair.
     */
    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

}

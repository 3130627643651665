/*
 * Holds one dynamic post as a mutable bean: an id, two timestamps, four counters, text content,
 * image and link URLs and a status code. Every field is private, and its getter and setter store
 * and return the value unchanged, with no checks.
 */
package weldabex.com.quokka.common.job.im.imbeans;

public class TLIMDynamic {

    private int dynamicId;

    /**
     * This is a plain long with no unit fixed here, and the class never converts it or compares it
     * with createTime.
     */
    private long dynamicTime;

    /**
     * Counters read 0 until they are set, and the setters accept any int, including negative
     * values.
     */
    private int commentCount;

    private int likeCount;

    private String content;

    private int viewCount;

    private int shareCount;

    private String imageUrl;

    /**
     * Status is an opaque int, and this class defines and checks no values for it.
     */
    private int status;

    private String linkUrl;

    private long createTime;

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getDynamicId() {
        return this.dynamicId;
    }

    public void setDynamicTime(long dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public long getDynamicTime() {
        return this.dynamicTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return this.commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}

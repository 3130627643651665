/*
 * A Serializable holder for one activity entry: identity and display text, an icon, numeric state,
 * time, count, score, order and kind, plus two URLs. The fields are reached through getters and
 * setters. Several getters are named differently from their fields, so a field and its reader must
 * be matched by what they return rather than by name.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import java.io.Serializable;

public class TLActiveModel implements Serializable {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    private String id;//活动id
    private String title;//标题
    private String subtitle;//子标题
    private String icon;//图标
    private int state;//状态
    private long time;//时间
    private int count;
    private long score;//活动积分
    private int order;//排名
    private int kind;//展示类型
    private String url;
    private String ownUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setScore(long score) {
        this.score = score;
    }

    /**
     * Reads score, so it pairs with setScore.
     */
    public long getPoints() {
        return score;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Reads order, so it pairs with setOrder.
     */
    public int getRank() {
        return order;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Reads kind, so it pairs with setKind.
     */
    public int getShowType() {
        return kind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * ownUrl can only be set; no getter reads it.
     */
    public void setOwnUrl(String ownUrl) {
        this.ownUrl = ownUrl;
    }
}

/*
 * Chat comment in a live stream, holding its text, time, color, the commenter's uin, the stream id
 * as vid, and a nested user object with avatar and name. toJson writes these under the same key
 * names.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class LiveComment {

    /**
     * 评论内容
     */
    public String text;

    public long stime;
    /**
     * 评论者uin
     */
    public String uin;
    /**
     * 评论字体颜色
     */
    public String color;
    /**
     * 评论者头像和姓名
     */
    public JSONObject user;

    public String vid;

    public LiveComment(String text, long stime, String color, TLUserBase user, String liveId) {
        // The avatar URL, display name and uin all come from the TLUserBase, so user must not be
        // null.
        this(text, stime, color, TLUrlManager.getAvatarUrlForUser(user, true), user.toDisplayName(),
                user.identifier, liveId);
    }

    public LiveComment(String text, long stime, String color, String avatar, String name,
            String uin, String liveId) {
        this.text = text;
        this.stime = stime;
        this.color = color;
        this.user = new JSONObject();
        // A JSONException from put is caught and printed, which can leave user without some keys.
        try {
            this.user.put("avatar", avatar);
            this.user.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.uin = uin;
        this.vid = liveId;
    }

    public static JSONObject toJson(LiveComment comment) {
        JSONObject jobj = new JSONObject();
        try {
            // String.valueOf turns a null text into the string "null", whereas a null color, uin
            // or vid makes put drop that key.
            jobj.put("text", String.valueOf(comment.text));
            jobj.put("stime", comment.stime);
            jobj.put("color", comment.color);
            jobj.put("uin", comment.uin);
            jobj.put("vid", comment.vid);
            jobj.put("user", comment.user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

}

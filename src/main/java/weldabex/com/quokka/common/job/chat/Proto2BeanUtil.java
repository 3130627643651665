/*
 * Static helpers that turn SeekIm protobuf messages into the app's beans: user info goes through
 * TLUserBase.createFromProto, and a Secretary message is copied field by field into a
 * JokeSecretary, with its MsgValue entries mapped one by one.
 */
package weldabex.com.quokka.common.job.chat;

import com.weldabex.base.json.GsonBinder;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.seeking.bean.JokeSecretary;
import weldabex.com.quokka.module.seeking.bean.MsgValue;

public class Proto2BeanUtil {

    private Proto2BeanUtil() { }

    public static TLUserBase toUser(SeekIm.UserInfo info) {
        return TLUserBase.createFromProto(info);
    }

    /**
     * A null message yields null. Otherwise every field is copied, the funny JSON string is parsed
     * into a Funny with Gson, and the sender info and message list are converted by the helpers
     * here.
     */
    public static JokeSecretary toSecretary(SeekIm.Secretary secretary) {
        if (secretary == null) return null;
        JokeSecretary js = new JokeSecretary();
        js.setColor(secretary.getColor());
        js.setFunny(GsonBinder.fromJson(secretary.getFunnyJson(), Funny.class));
        js.setGroupId(secretary.getGroupId());
        js.setMsgValueList(toMsgValueList(secretary.getMsgValueList()));
        js.setSendTime(secretary.getSendTime());
        js.setTitle(secretary.getTitle());
        js.setUniqueTime(secretary.getUniqueTime());
        js.setUserIsOutRoom(secretary.getUserIsOutRoom());
        js.setContent(secretary.getContent());
        js.setSrcUserInfo(TLUserBase.createFromProto(secretary.getSrcUserInfo()));
        return js;
    }

    public static MsgValue toMsgValue(SeekIm.MsgValue msgValue) {
        if (msgValue == null) return null;
        return new MsgValue(msgValue.getTitle(), msgValue.getMsg());
    }

    /**
     * Null input gives null and an empty list gives an empty list. Entries that convert to null
     * are dropped, so the result can be shorter than the presized capacity.
     */
    public static List<MsgValue> toMsgValueList(List<SeekIm.MsgValue> msgValueList) {
        if (msgValueList == null) return null;
        ArrayList<MsgValue> list = new ArrayList<MsgValue>(msgValueList.size());
        for (SeekIm.MsgValue item : msgValueList) {
            MsgValue m = toMsgValue(item);
            if (m != null) list.add(m);
        }
        return list;
    }
}

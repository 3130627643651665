/*
 * Converts a server chat push, given as an integer command plus a protobuf payload, into a JSON
 * string. toJsonString first writes the command under the CMD key. It then maps the integer to a
 * TLChatParams.CMD constant and hands the same JSONObject and byte array to the private converter
 * for that command; each handled command has its own converter. Each converter parses its Anycast
 * message with parseFrom and copies chosen fields into the shared object, building nested JSON
 * arrays from repeated fields. Converters catch their own parse and JSON errors and only print
 * them, so those errors never reach the caller and an object holding just CMD can come back.
 */
package weldabex.com.quokka.common.job.chat;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.weldabex.natives.TLChatParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM协议 protobuf转JSON参数
 */
public class ProtoToJson {

    /**
     * Returns the serialized object. The CMD entry is always the raw cmd; every other entry
     * depends on which converter, if any, runs. The param bytes are passed on untouched, and only
     * the chosen converter decides how to parse them.
     */
    public static String toJsonString(int cmd,byte[] param){
        JSONObject json = new JSONObject();
        try {
            // CMD is written before the command lookup, so an unknown command or a failed parse
            // still yields an object carrying the command number. A JSONException here is printed
            // and conversion carries on.
            json.put(TLChatParams.JSKEY.CMD,cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Enumeration maps the wire integer to its enum constant. A null result means the client
        // has no constant for that value.
        TLChatParams.CMD enumCmd = TLChatParams.CMD.Enumeration(cmd);
        // This null check is required because a switch on a null enum reference throws
        // NullPointerException. The NullPointerException created below is only attached to the log
        // entry for its stack trace and is never thrown.
        if(enumCmd == null){
            Log.e("ProtoToJson","toJsonString.cmd:"+cmd,new NullPointerException("enumCmd cannot be null."));
            // For an unmapped command the caller gets an object whose only entry is CMD.
            return json.toString();
        }
        // Each case passes the same json and param to the converter named after the command. There
        // is no default branch, so a command that has an enum constant but no case here also comes
        // back with only its CMD entry.
        switch (enumCmd) {
            case IM_CHAT_SRV_SEND_REDPAPER://发红包
                IM_CHAT_SRV_SEND_REDPAPER(json,param);
                break;
            case IM_CHAT_SRV_LAUDCOUNT://点赞数量
                IM_CHAT_SRV_LAUDCOUNT(json,param);
                break;
            case IM_CHAT_SRV_USER_ONLINE://用户上线
                IM_CHAT_SRV_USER_ONLINE(json,param);
                break;
            case IM_CHAT_SRV_USER_OFFLINE://用户下线
                IM_CHAT_SRV_USER_OFFLINE(json,param);
                break;
            case IM_CHAT_TEXT://文本
                IM_CHAT_TEXT(json,param);
                break;
            case IM_CHAT_SUIBO_REDUCEMONEY://砸机减少鲜花

                IM_CHAT_SUIBO_REDUCEMONEY(json,param);
                break;
            case IM_CHAT_MONTH_GIFTORDER://月礼物排行
                IM_CHAT_MONTH_GIFTORDER(json,param);
                break;
            case IM_CHAT_SRV_SHARE: //分享
                IM_CHAT_SRV_SHARE(json,param);
                break;
            case IM_CHAT_SVR_TOTALRECV://鲜花值增长通知
                IM_CHAT_SVR_TOTALRECV(json,param);
                break;
            case IM_CHAT_SRV_ROOM_BROADCAST://频道广播给客户端
                IM_CHAT_SRV_ROOM_BROADCAST(json,param);
                break;
            case IM_CHAT_SRV_ROOMINFO: //频道信息
                IM_CHAT_SRV_ROOMINFO(json,param);
                break;
            case IM_CHAT_SRV_MODIFY_MANGER://添加、删除管理员
                IM_CHAT_SRV_MODIFY_MANGER(json,param);
                break;
            case IM_CHAT_VID_GIFTORDER://视频贡献人排行
                IM_CHAT_VID_GIFTORDER(json,param);
                break;
            case IM_CHAT_SRV_USEGIFT://礼物
                IM_CHAT_SRV_USEGIFT(json,param);
                break;
            case IM_CHAT_ANYCAST_INFO://活动
                IM_CHAT_ANYCAST_INFO(json,param);
                break;
            case IM_CHAT_SVR_ROOM_TASK_GIFT: //房间投点歌/投钢琴
                IM_CHAT_SVR_ROOM_TASK_GIFT(json,param);
                break;
            case IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE: //频道任务礼物价格修改
                IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE(json,param);
                break;
            case IM_CHAT_SVR_ROOM_TASK_SCORE://任务频道评分
                IM_CHAT_SVR_ROOM_TASK_SCORE(json,param);
                break;
            case IM_CHAT_SVR_ROOM_STAR_NOTIFY://发星星状态
                IM_CHAT_SVR_ROOM_STAR_NOTIFY(json,param);
                break;
            case IM_CHAT_SEND_STAR: //发星星
                IM_CHAT_SEND_STAR(json,param);
                break;
            case IM_CHAT_SEND_STAR_NOTIFY_MSG:// 发星星通知端
                IM_CHAT_SEND_STAR_NOTIFY_MSG(json,param);
                break;
            case IM_CHAT_SVR_REDPAPER_OVER://红包过期
                IM_CHAT_SVR_REDPAPER_OVER(json,param);
                break;
            case IM_CHAT_SVR_OWNER_TASK_NUM://  新投歌数
                IM_CHAT_SVR_OWNER_TASK_NUM(json,param);
                break;
            case IM_CHAT_SVR_OWNER_STOP_LOOK_MP4: //群主停麦
                IM_CHAT_SVR_OWNER_STOP_LOOK_MP4(json,param);
                break;
        }
        // Converters change json in place and return nothing. Any keys they put before an
        // exception stay in the object and are serialized here along with CMD.
        return json.toString();
    }

    /**
     * 发红包
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_SEND_REDPAPER(JSONObject json,byte[] param){
        // All converters follow this pattern. For malformed bytes, parseFrom throws
        // InvalidProtocolBufferException before anything is put, so json keeps only CMD. A
        // JSONException from a later put stops copying but keeps the keys already written. Both
        // exceptions are printed and not rethrown.
        try {
            // The sender fields all come from the srcInfo submessage. A protobuf getter returns
            // the default instance for an absent submessage, so missing sender data shows up as 0
            // or empty strings, not null.
            Anycast.S2CSendRedPaper  s2cSendRedPaper = Anycast.S2CSendRedPaper.parseFrom(param);

            json.put(TLChatParams.JSKEY.SRCUIN,s2cSendRedPaper.getSrcInfo().getUin()); // 用户id
            json.put(TLChatParams.JSKEY.ROOMID,s2cSendRedPaper.getRoomid());
            json.put(TLChatParams.JSKEY.USERTYPE,s2cSendRedPaper.getSrcInfo().getUserType());
            json.put(TLChatParams.JSKEY.MSG,s2cSendRedPaper.getMsgText()); // 红包描述
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,s2cSendRedPaper.getSrcInfo().getActiveIdentify()); // 皮肤类型
            json.put(TLChatParams.JSKEY.SRC_FACE,s2cSendRedPaper.getSrcInfo().getCustomFace()); // 用户从IM获取的头像url
            json.put(TLChatParams.JSKEY.LEVEL,s2cSendRedPaper.getSrcInfo().getLevel());  // 用户级别
            // The amount goes under the generic PRICE key. Readers of a red-paper event look
            // there, not under a money key.
            json.put(TLChatParams.JSKEY.PRICE,s2cSendRedPaper.getMoney()); // 红包金额
            json.put(TLChatParams.JSKEY.ACTIONTYPE,s2cSendRedPaper.getActionType());// 礼炮类型
            json.put(TLChatParams.JSKEY.USERRANK,s2cSendRedPaper.getSrcInfo().getRank());
            json.put(TLChatParams.JSKEY.SRCNICK,s2cSendRedPaper.getSrcInfo().getNick());// 用户昵称
            // The red-paper id is stored under the literal key "redPaperID" instead of a JSKEY
            // constant, so readers must use that exact spelling.
            json.put("redPaperID",s2cSendRedPaper.getRedid()); // 红包id
            json.put(TLChatParams.JSKEY.ACTIVETYPE,s2cSendRedPaper.getSrcInfo().getActiveType());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞数量
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_LAUDCOUNT(JSONObject json,byte[] param){
        try {
            // Only two fields are copied: the uin at the top level of the message, written as
            // SRCUIN, and the like count.
            Anycast.S2CLaudCount  s2CLaudCount = Anycast.S2CLaudCount.parseFrom(param);
            json.put(TLChatParams.JSKEY.SRCUIN,s2CLaudCount.getUin());
            json.put(TLChatParams.JSKEY.LAUDCOUNT,s2CLaudCount.getLaudCount());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户上线
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_USER_ONLINE(JSONObject json,byte[] param){
        try {
            // The online user's identity and appearance come from onlineUserInfo. Room head count,
            // forbid time, hide flag, device type, rich order and tips come from the top level of
            // the message.
            Anycast.S2CUserOnline s2CUserOnline = Anycast.S2CUserOnline.parseFrom(param);
            // The current number of users in the room is written under ROOMCRUUNUM, the same key
            // the offline converter uses, so online and offline events both update one count
            // field.
            json.put(TLChatParams.JSKEY.ROOMCRUUNUM,s2CUserOnline.getCurrNum());
            json.put(TLChatParams.JSKEY.UIN,s2CUserOnline.getOnlineUserInfo().getUin()); // 上线用户ID
            json.put(TLChatParams.JSKEY.USERTYPE,s2CUserOnline.getOnlineUserInfo().getUserType()); //头像皮肤类型
            json.put(TLChatParams.JSKEY.CUSTOMFACE,s2CUserOnline.getOnlineUserInfo().getCustomFace()); //IM头像URL
            json.put(TLChatParams.JSKEY.FORBITTIME,s2CUserOnline.getForbidTime()); //禁言时间
            // The hide flag is copied as parsed. The offline and broadcast converters write the
            // same HIDE key.
            json.put(TLChatParams.JSKEY.HIDE,s2CUserOnline.getBHide());// 是否隐身
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,s2CUserOnline.getOnlineUserInfo().getActiveIdentify()); //头像下面标识数组
            json.put(TLChatParams.JSKEY.DEVTYPE,s2CUserOnline.getDevType()); //0未知， 1AD, 2IOS，3SPOS， 4Web、  5微信
            json.put(TLChatParams.JSKEY.LORDLEVEL,s2CUserOnline.getOnlineUserInfo().getLordLevel()); //用户的vip等级
            json.put(TLChatParams.JSKEY.LEVEL,s2CUserOnline.getOnlineUserInfo().getLevel()); //等级
            json.put(TLChatParams.JSKEY.USERRANK,s2CUserOnline.getOnlineUserInfo().getRank()); // 用户级别
            json.put(TLChatParams.JSKEY.ACTIVETYPE,s2CUserOnline.getOnlineUserInfo().getActiveType());
            // The rich order is a top-level field of the online message, not part of the user
            // info.
            json.put(TLChatParams.JSKEY.RICHORDER,s2CUserOnline.getRichOrder());
            json.put(TLChatParams.JSKEY.USERNICK,s2CUserOnline.getOnlineUserInfo().getNick()); //昵称
            // Tips is the last field copied. A JSONException on any earlier put means it is
            // missing from the result.
            json.put(TLChatParams.JSKEY.TIPS,s2CUserOnline.getTips());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户下线
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_USER_OFFLINE(JSONObject json,byte[] param){
        try {
            // Builds the offline event. Every field is read from the top level of S2CUserOffline;
            // there is no user-info submessage here.
            Anycast.S2CUserOffline s2CUserOffline = Anycast.S2CUserOffline.parseFrom(param);
            // ROOMID is always 0 for this event; the room is not taken from the message.
            json.put(TLChatParams.JSKEY.ROOMID,0);
            json.put(TLChatParams.JSKEY.UIN,s2CUserOffline.getUin()); // 用户id
            json.put(TLChatParams.JSKEY.ROOMCRUUNUM,s2CUserOffline.getCurrNum());
            json.put(TLChatParams.JSKEY.DEVTYPE,s2CUserOffline.getDevType());
            json.put(TLChatParams.JSKEY.USERNICK,s2CUserOffline.getNick());
            // The timestamp goes under the literal key "timeStamp", the same literal the text
            // converter uses.
            json.put("timeStamp",s2CUserOffline.getTimeStamp());
            json.put(TLChatParams.JSKEY.HIDE,s2CUserOffline.getBHide());

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文本
     * @param json
     * @param param
     */
    private static void IM_CHAT_TEXT(JSONObject json,byte[] param){
        try {
            // A text message carries a sender (srcInfo) and an @-mentioned target (dstInfo). When
            // no target is present, the protobuf default instance makes every dst value 0 or empty
            // rather than null.
            Anycast.S2CChatText s2CChatText = Anycast.S2CChatText.parseFrom(param);
            json.put(TLChatParams.JSKEY.USERRANK,s2CChatText.getSrcInfo().getRank()); // 用户级别
            json.put(TLChatParams.JSKEY.MSG,s2CChatText.getMsgText()); // 文本
            // The timestamp is written under the literal "timeStamp", matching the offline
            // converter.
            json.put("timeStamp",s2CChatText.getTimeStamp());
            json.put(TLChatParams.JSKEY.DSTNICK,s2CChatText.getDstInfo().getNick()); // 被@用户
            json.put(TLChatParams.JSKEY.SRCNICK,s2CChatText.getSrcInfo().getNick()); // 自己
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,s2CChatText.getSrcInfo().getActiveIdentify()); // 头像表示数组
            // CHATPUBLIC is set to true for every message handled here. No field of the payload
            // affects it.
            json.put(TLChatParams.JSKEY.CHATPUBLIC,true);
            json.put(TLChatParams.JSKEY.DSTRANK,s2CChatText.getDstInfo().getRank()); // 被@用户级别
            json.put(TLChatParams.JSKEY.ACTIVETYPE,s2CChatText.getSrcInfo().getActiveType()); // 主播活动id 帅1 漂2 靓3
            json.put(TLChatParams.JSKEY.DST_FACE,s2CChatText.getDstInfo().getCustomFace()); // 被@用户头像
            // The target's activeIdentify goes under the literal key "activeIdentify". The
            // sender's goes under the ACTIVEIDENTIFY constant key above.
            json.put("activeIdentify",s2CChatText.getDstInfo().getActiveIdentify()); // 被@头像下面标识数组
            json.put(TLChatParams.JSKEY.DSTLEVEL,s2CChatText.getDstInfo().getLevel()); // 被@等级
            json.put(TLChatParams.JSKEY.ROOMID,s2CChatText.getRoomid()); // 房间id
            json.put(TLChatParams.JSKEY.SRC_FACE,s2CChatText.getSrcInfo().getCustomFace()); // 用户的IM头像
            // The value written under CHATTYPE is msgtime. The same field is written again under
            // CHATTIME below, so both keys carry one value.
            json.put(TLChatParams.JSKEY.CHATTYPE,s2CChatText.getMsgtime()); // 为9是私信 不是 8移动端 0PC
            json.put(TLChatParams.JSKEY.USERTYPE,s2CChatText.getSrcInfo().getUserType()); // 用户头像皮肤id
            json.put(TLChatParams.JSKEY.LEVEL,s2CChatText.getSrcInfo().getLevel()); // 用户等级
            json.put(TLChatParams.JSKEY.SRCUIN,s2CChatText.getSrcInfo().getUin()); // 用户id
            json.put(TLChatParams.JSKEY.DSTUIN,s2CChatText.getDstInfo().getUin()); // 被@用户id
            json.put(TLChatParams.JSKEY.DSTACTIVETYPE,s2CChatText.getDstInfo().getActiveType()); // 被@用户活动id 帅1 漂2 靓3
            // The target's user type uses the literal key "dstUserType", which the gift converter
            // also uses.
            json.put("dstUserType",s2CChatText.getDstInfo().getUserType()); // 被@用户头像类型
            json.put(TLChatParams.JSKEY.CHATTIME,s2CChatText.getMsgtime()); // 为9是私信 不是 8移动端 0PC

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 砸机减少鲜花
     * @param json
     * @param param
     */
    private static void IM_CHAT_SUIBO_REDUCEMONEY(JSONObject json,byte[] param){
        try {
            // Uses the same sender/target layout as the text converter. The message text comes
            // from strDesc and KIND is added; no timestamp or room id is copied.
            Anycast.S2CReduceMoney s2cReduceMoney = Anycast.S2CReduceMoney.parseFrom(param);
            json.put(TLChatParams.JSKEY.USERRANK,s2cReduceMoney.getSrcInfo().getRank()); // 用户级别
            json.put(TLChatParams.JSKEY.MSG,s2cReduceMoney.getStrDesc()); // 用户说的话
            json.put(TLChatParams.JSKEY.DSTNICK,s2cReduceMoney.getDstInfo().getNick()); // 被@用户昵称
            json.put(TLChatParams.JSKEY.SRCNICK,s2cReduceMoney.getSrcInfo().getNick()); // 用户昵称
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,s2cReduceMoney.getSrcInfo().getActiveIdentify()); // 头像表示数组
            json.put(TLChatParams.JSKEY.KIND,s2cReduceMoney.getKind());
            json.put(TLChatParams.JSKEY.DSTRANK,s2cReduceMoney.getDstInfo().getRank()); // 被@级别
            json.put(TLChatParams.JSKEY.ACTIVETYPE,s2cReduceMoney.getSrcInfo().getActiveType()); // 主播活动id
            json.put(TLChatParams.JSKEY.DST_FACE,s2cReduceMoney.getDstInfo().getCustomFace()); // 被@用户从IM获取的头像
            json.put("activeIdentify",s2cReduceMoney.getDstInfo().getActiveIdentify()); // 被@头像表示数组
            json.put(TLChatParams.JSKEY.DSTLEVEL,s2cReduceMoney.getDstInfo().getLevel()); // 被@用户等级
            json.put(TLChatParams.JSKEY.SRC_FACE,s2cReduceMoney.getSrcInfo().getCustomFace()); // 用户从IM获取的头像
            json.put(TLChatParams.JSKEY.USERTYPE,s2cReduceMoney.getSrcInfo().getUserType()); // 用户头像皮肤类型
            json.put(TLChatParams.JSKEY.LEVEL,s2cReduceMoney.getSrcInfo().getLevel()); // 用户等级
            json.put(TLChatParams.JSKEY.SRCUIN,s2cReduceMoney.getSrcInfo().getUin()); // 用户id
            json.put(TLChatParams.JSKEY.DSTUIN,s2cReduceMoney.getDstInfo().getUin()); // 被@用户id
            json.put(TLChatParams.JSKEY.DSTACTIVETYPE,s2cReduceMoney.getDstInfo().getActiveType()); // 主播活动id
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 月礼物排行
     * @param json
     * @param param
     */
    private static void IM_CHAT_MONTH_GIFTORDER(JSONObject json,byte[] param){
        try {
            Anycast.S2CMonthGiftOrder s2CMonthGiftOrder = Anycast.S2CMonthGiftOrder.parseFrom(param);
            // Builds one JSON object per PBMonthOrderInfo, in list order. An empty item list still
            // produces an empty GIFTORDER array.
            JSONArray giftOrder = new JSONArray();
            for(Anycast.PBMonthOrderInfo pbMonthOrderInfo : s2CMonthGiftOrder.getItemList()){
                JSONObject giftTemp = new JSONObject();
                giftTemp.put(TLChatParams.JSKEY.CUSTOMFACE,pbMonthOrderInfo.getCustomFace()); // 用户头像
                giftTemp.put(TLChatParams.JSKEY.MONEY,pbMonthOrderInfo.getGiftMoney());
                giftTemp.put(TLChatParams.JSKEY.UIN,pbMonthOrderInfo.getUin());
                giftTemp.put(TLChatParams.JSKEY.USERNICK,pbMonthOrderInfo.getNick());
                // If a put inside the loop throws, neither GIFTORDER nor ROOMID is added to the
                // result.
                giftOrder.put(giftTemp);
            }
            json.put(TLChatParams.JSKEY.GIFTORDER,giftOrder);
            json.put(TLChatParams.JSKEY.ROOMID,s2CMonthGiftOrder.getRoomid()); // 房间id
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_SHARE(JSONObject json,byte[] param){
        try {
            // Copies the full sender fields but only the target's level, active type, rank and
            // activeIdentify. The target's uin and nick are not copied.
            Anycast.S2CShareNotify s2CShareNotify = Anycast.S2CShareNotify.parseFrom(param);
            json.put(TLChatParams.JSKEY.SHARE_EXP,s2CShareNotify.getShareExp());
            json.put(TLChatParams.JSKEY.DSTLEVEL,s2CShareNotify.getDstInfo().getLevel());
            json.put(TLChatParams.JSKEY.SRCUIN,s2CShareNotify.getSrcInfo().getUin());
            json.put(TLChatParams.JSKEY.DSTACTIVETYPE,s2CShareNotify.getDstInfo().getActiveType());
            json.put(TLChatParams.JSKEY.USERTYPE,s2CShareNotify.getSrcInfo().getUserType());
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,s2CShareNotify.getSrcInfo().getActiveIdentify());
            json.put(TLChatParams.JSKEY.DSTRANK,s2CShareNotify.getDstInfo().getRank());
            json.put(TLChatParams.JSKEY.SRC_FACE,s2CShareNotify.getSrcInfo().getCustomFace());
            json.put(TLChatParams.JSKEY.LEVEL,s2CShareNotify.getSrcInfo().getLevel());
            json.put(TLChatParams.JSKEY.USERRANK,s2CShareNotify.getSrcInfo().getRank());
            json.put(TLChatParams.JSKEY.SRCNICK,s2CShareNotify.getSrcInfo().getNick());
            json.put(TLChatParams.JSKEY.ACTIVETYPE,s2CShareNotify.getSrcInfo().getActiveType());
            json.put("activeIdentify",s2CShareNotify.getDstInfo().getActiveIdentify());
            // The share amount uses the literal key "shareMoney".
            json.put("shareMoney",s2CShareNotify.getShareMoney());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 鲜花值增长通知
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_TOTALRECV(JSONObject json,byte[] param){
        try {
            // SRCUIN takes the top-level uin, TOTALRECV the received total and ROOMID the room,
            // with no submessage involved.
            Anycast.S2CTotalRecv s2CTotalRecv = Anycast.S2CTotalRecv.parseFrom(param);
            json.put(TLChatParams.JSKEY.SRCUIN,s2CTotalRecv.getUin());
            json.put(TLChatParams.JSKEY.TOTALRECV,s2CTotalRecv.getTotalRecv());
            json.put(TLChatParams.JSKEY.ROOMID,s2CTotalRecv.getRoomid());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频贡献人排行
     * @param json
     * @param param
     */
    private static void IM_CHAT_VID_GIFTORDER(JSONObject json,byte[] param){
        try {
            // Same shape as the monthly ranking, but each ranking entry carries only MONEY and
            // UIN, with no face or nick.
            Anycast.S2CVidGiftOrder s2CVidGiftOrder = Anycast.S2CVidGiftOrder.parseFrom(param);
            JSONArray giftOrder = new JSONArray();
            for(Anycast.PBVidOrderInfo pbVidOrderInfo : s2CVidGiftOrder.getItemList()){
                JSONObject vidTemp = new JSONObject();
                vidTemp.put(TLChatParams.JSKEY.MONEY,pbVidOrderInfo.getMoney());
                vidTemp.put(TLChatParams.JSKEY.UIN,pbVidOrderInfo.getUin());
                giftOrder.put(vidTemp);
            }
            json.put(TLChatParams.JSKEY.GIFTORDER,giftOrder);
            json.put(TLChatParams.JSKEY.ROOMID,s2CVidGiftOrder.getRoomid());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道广播给客户端
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_ROOM_BROADCAST(JSONObject json,byte[] param){
        try {
            // The broadcaster's uin is read straight from the message (srcuin), not from a
            // user-info submessage. The colour and hide flag are copied as parsed.
            Anycast.S2CRoomBroadcastMsg s2CRoomBroadcastMsg = Anycast.S2CRoomBroadcastMsg.parseFrom(param);
            json.put(TLChatParams.JSKEY.MSG, s2CRoomBroadcastMsg.getMsg());
            json.put(TLChatParams.JSKEY.SRCUIN,s2CRoomBroadcastMsg.getSrcuin()); //广播用户id
            json.put(TLChatParams.JSKEY.ROOMID,s2CRoomBroadcastMsg.getRoomid());
            json.put(TLChatParams.JSKEY.COLOR,s2CRoomBroadcastMsg.getColor());//颜色
            json.put(TLChatParams.JSKEY.HIDE,s2CRoomBroadcastMsg.getBHide());//是否隐身
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道信息
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_ROOMINFO(JSONObject json,byte[] param){
        try {
            // Worked example of the bit test below: roomCtrl 8 (binary 1000) >> 3 is 1, and 1 & 1
            // is 1; roomCtrl 7 (binary 0111) >> 3 is 0, giving 0. The result is a long 0 or 1, not
            // a boolean, and it is the only key taken from PBRoomInfo.
            Anycast.PBRoomInfo mRoomInfo = Anycast.PBRoomInfo.parseFrom(param);
            // 频道控制位的第3位表示是否禁用红包
            json.put("disableRedPapers",(mRoomInfo.getRoomCtrl()>>3)&0x1L);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加、删除管理员
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_MODIFY_MANGER(JSONObject json,byte[] param){
        try {
            // The actor's uin comes from the top-level srcuin. The affected user's uin, rank and
            // level come from dstInfo.
            Anycast.S2CModifyMgr s2CModifyMgr = Anycast.S2CModifyMgr.parseFrom(param);
            // The raw action code goes under ACTIONTYPE, the key the red-paper converter uses for
            // its action type.
            json.put(TLChatParams.JSKEY.ACTIONTYPE,s2CModifyMgr.getAction());//1是添加2是删除
            json.put(TLChatParams.JSKEY.DSTUIN,s2CModifyMgr.getDstInfo().getUin()); //被添加用户id
            json.put(TLChatParams.JSKEY.DSTRANK,s2CModifyMgr.getDstInfo().getRank());//被添加用户类型
            json.put(TLChatParams.JSKEY.DSTLEVEL,s2CModifyMgr.getDstInfo().getLevel());
            json.put(TLChatParams.JSKEY.SRCUIN,s2CModifyMgr.getSrcuin());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 礼物
     * @param json
     * @param param
     */
    private static void IM_CHAT_SRV_USEGIFT(JSONObject json,byte[] param){
        try {
            // Uses the same sender/target layout as the text converter, plus the amount, count,
            // combo flag, gift name, gift id and picture URL.
            Anycast.S2CGift mGiftData = Anycast.S2CGift.parseFrom(param);
            json.put(TLChatParams.JSKEY.USERRANK,mGiftData.getSrcInfo().getRank()); // 用户级别
            json.put(TLChatParams.JSKEY.AMOUNT,mGiftData.getAmount()); // 单价
            json.put(TLChatParams.JSKEY.DSTNICK,mGiftData.getDstInfo().getNick()); // 被@用户昵称
            json.put(TLChatParams.JSKEY.SRCNICK,mGiftData.getSrcInfo().getNick()); // 用户昵称
            json.put(TLChatParams.JSKEY.ACTIVEIDENTIFY,mGiftData.getSrcInfo().getActiveIdentify()); // 用户头像下面标识数组
            json.put(TLChatParams.JSKEY.DSTRANK,mGiftData.getDstInfo().getRank()); // 被@用户级别
            json.put(TLChatParams.JSKEY.ACTIVETYPE,mGiftData.getSrcInfo().getActiveType()); // 主播活动id
            json.put(TLChatParams.JSKEY.DST_FACE,mGiftData.getDstInfo().getCustomFace()); // 被@用户从IM获取的头像
            json.put("activeIdentify",mGiftData.getDstInfo().getActiveIdentify()); // 被@用户头像下面标识数组
            json.put(TLChatParams.JSKEY.DSTLEVEL,mGiftData.getDstInfo().getLevel()); // 被@用户级别
            json.put(TLChatParams.JSKEY.SRC_FACE,mGiftData.getSrcInfo().getCustomFace()); // 用户从IM获取的头像
            json.put(TLChatParams.JSKEY.USERTYPE,mGiftData.getSrcInfo().getUserType()); // 用户头像皮肤类型
            // COUNT and COMBO are copied separately, so the consumer gets both the combo count and
            // the combo value from the payload.
            json.put(TLChatParams.JSKEY.COUNT,mGiftData.getCount()); // 连送数量
            json.put(TLChatParams.JSKEY.COMBO,mGiftData.getCombo());//连送
            json.put(TLChatParams.JSKEY.LEVEL,mGiftData.getSrcInfo().getLevel()); // 用户级别
            json.put(TLChatParams.JSKEY.SRCUIN,mGiftData.getSrcInfo().getUin()); // 用户id
            json.put(TLChatParams.JSKEY.GIFTNAME,mGiftData.getGiftName()); // 礼物名
            json.put(TLChatParams.JSKEY.DSTUIN,mGiftData.getDstInfo().getUin()); // 被@用户id
            json.put(TLChatParams.JSKEY.GIFTID,mGiftData.getGiftid()); // 礼物id
            json.put(TLChatParams.JSKEY.DSTACTIVETYPE,mGiftData.getDstInfo().getActiveType()); // 主播活动id
            // The target's user type uses the literal "dstUserType", as in the text converter.
            json.put("dstUserType",mGiftData.getDstInfo().getUserType()); // 主播头像类型
            json.put(TLChatParams.JSKEY.GIFTURL,mGiftData.getGiftpicUrl());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 活动连送
     * @param json
     * @param param
     */
    private static void IM_CHAT_ANYCAST_INFO(JSONObject json,byte[] param){
        try {
            // Copies the combo delay and a list of activity rank entries, then the room id.
            Anycast.S2CAnycastInfo mActivityData = Anycast.S2CAnycastInfo.parseFrom(param);

            // DELAY is put before the list is built, so it survives a JSONException raised while
            // the list is filled.
            json.put(TLChatParams.JSKEY.DELAY,mActivityData.getComboDelay());
            JSONArray activities = new JSONArray();
            // Builds one object per ActiveRankInfo in list order. KIND here holds styleKind inside
            // each element, not at the top level. An empty list gives an empty ACTIVE_LIST array.
            for(Anycast.ActiveRankInfo activeRankInfo : mActivityData.getActiveListList()){
                JSONObject activityTemp = new JSONObject();
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_ID,activeRankInfo.getActiveId());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_ICON,activeRankInfo.getActiveIcon());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_URL,activeRankInfo.getBannerUrl());
                // The rank URL goes under ACTIVE_OWNURL and the banner URL under ACTIVE_URL.
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_OWNURL,activeRankInfo.getRankUrl());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_SCORE,activeRankInfo.getScore());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_ORDER,activeRankInfo.getOrder());
                activityTemp.put(TLChatParams.JSKEY.KIND,activeRankInfo.getStyleKind());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_START,activeRankInfo.getStartTime());
                activityTemp.put(TLChatParams.JSKEY.ACTIVE_END,activeRankInfo.getEndTime());
                activities.put(activityTemp);
            }
            json.put(TLChatParams.JSKEY.ACTIVE_LIST,activities);
            json.put(TLChatParams.JSKEY.ROOMID,mActivityData.getRoomid());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a room task-gift notice. Unlike most converters above, every key is a literal
     * lowercase string instead of a JSKEY constant, and "level" is filled from srcLv.
     */
    private static void IM_CHAT_SVR_ROOM_TASK_GIFT(JSONObject json,byte[] param){
        try {
            Anycast.TaskGiftInfo mGiftInfo = Anycast.TaskGiftInfo.parseFrom(param);
            json.put("srcnick",mGiftInfo.getSrcnick()); // 昵称
            json.put("srcuin",mGiftInfo.getSrcuin()); // 用户uin
            json.put("url",mGiftInfo.getUrl()); // 用户从IM获取的头像
            json.put("task_desc",mGiftInfo.getTaskDesc()); // 歌曲描述
            // task_type and state are copied as raw integers; the existing comments list the code
            // meanings.
            json.put("task_type",mGiftInfo.getTaskType());// 0任务礼物；1付费视频 2直播卖家麦 3直播买家麦
            json.put("state",mGiftInfo.getState());// 0-麦没有申请 1-申请上麦 2-已上麦 3-下麦
            json.put("msg",mGiftInfo.getMsg()); // 礼物赠言
            json.put("text",mGiftInfo.getText());// 留言
            json.put("songid",mGiftInfo.getSongid()); // 歌曲id
            // taskuid goes under "task_uid", the same key the owner-stop converter uses for its
            // uid.
            json.put("task_uid",mGiftInfo.getTaskuid()); // task uid
            json.put("num",mGiftInfo.getNum());
            json.put("level",mGiftInfo.getSrcLv());
            json.put("color",mGiftInfo.getColor());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道任务礼物价格修改
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE(JSONObject json,byte[] param){
        try {
            // Produces only a "gift_list" array of id/money pairs, one per GiftPriceInfo in order.
            // No room id is added, and an empty list gives an empty array.
            Anycast.S2CTaskGiftPriceUpdate mPriceUpdate = Anycast.S2CTaskGiftPriceUpdate.parseFrom(param);
            JSONArray giftids = new JSONArray();
            for(Anycast.GiftPriceInfo giftPriceInfo : mPriceUpdate.getGiftListList()){
                JSONObject giftTemp = new JSONObject();
                giftTemp.put("id",giftPriceInfo.getId());
                giftTemp.put("money",giftPriceInfo.getMoney());
                giftids.put(giftTemp);
            }
            json.put("gift_list",giftids);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务频道评分
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_ROOM_TASK_SCORE(JSONObject json,byte[] param){
        try {
            // Only the song id is copied from the score message, under "songid", the key the
            // task-gift converter also uses.
            Anycast.S2CTaskScore mScore = Anycast.S2CTaskScore.parseFrom(param);

            json.put("songid",mScore.getSongid());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发星星状态
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_ROOM_STAR_NOTIFY(JSONObject json,byte[] param){
        try {
            // The remaining star count goes under "surplusNum", the same key the send-star
            // response uses, so both events expose it alike.
            Anycast.S2CNotifyCouldSendStar mStar = Anycast.S2CNotifyCouldSendStar.parseFrom(param);
            json.put("surplusNum",mStar.getSurplusNum());
            json.put("showTime",mStar.getShowTime());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发星星
     * @param json
     * @param param
     */
    private static void IM_CHAT_SEND_STAR(JSONObject json,byte[] param){
        try {
            // The send-star response adds star_num and result to the shared surplusNum key.
            Anycast.SendStarResp mStarResp = Anycast.SendStarResp.parseFrom(param);
            json.put("surplusNum",mStarResp.getSurplusNum());
            json.put("star_num",mStarResp.getStarNum());
            json.put("result",mStarResp.getResult());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发星星通知端
     * @param json
     * @param param
     */
    private static void IM_CHAT_SEND_STAR_NOTIFY_MSG(JSONObject json,byte[] param){
        try {
            // The rank value comes from ranklevel and is written as "rank"; the level goes under
            // "level", as in the task-gift converter.
            Anycast.S2CSendStarNotify mNotify = Anycast.S2CSendStarNotify.parseFrom(param);
            json.put("srcuin",mNotify.getUin()); // 用户id
            json.put("srcnick",mNotify.getNick()); // 用户昵称
            json.put("star_num",mNotify.getStarnum()); // 星星数量
            json.put("level",mNotify.getLevel()); // 用户等级
            json.put("rank",mNotify.getRanklevel()); // 用户级别
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 红包过期
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_REDPAPER_OVER(JSONObject json,byte[] param){
        try {
            // Only the id is copied, as "red_id". This differs from the "redPaperID" key written
            // when a red paper is sent, so matching the two events means reading different keys.
            Anycast.S2CRedPaperOverNotify mNotify = Anycast.S2CRedPaperOverNotify.parseFrom(param);
            json.put("red_id",mNotify.getId());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新投歌数
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_OWNER_TASK_NUM(JSONObject json,byte[] param){
        try {
            // The task count goes under "num", the key the task-gift converter uses for its own
            // count.
            Anycast.S2COwnerTaskNumNotify mNotify = Anycast.S2COwnerTaskNumNotify.parseFrom(param);
            json.put("num",mNotify.getTaskNum());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群主停麦
     * @param json
     * @param param
     */
    private static void IM_CHAT_SVR_OWNER_STOP_LOOK_MP4(JSONObject json,byte[] param){
        try {
            // The song id and uid are written as "songid" and "task_uid", the same keys the
            // task-gift converter writes.
            Anycast.S2COwnerStopLookMP4 mNotify = Anycast.S2COwnerStopLookMP4.parseFrom(param);
            json.put("songid",mNotify.getSongid());
            json.put("task_uid",mNotify.getUid());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

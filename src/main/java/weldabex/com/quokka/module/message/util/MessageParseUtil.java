/*
 * Static helpers that translate between the app's integer message codes and
 * TLChatParams.CHAT_MSG_TYPE values, collapse paired codes into one, and lazily decode a message's
 * JSON attachment into a typed object chosen by its code. toChatMsgType recognizes the even code
 * of each paired kind while toMsgType returns the odd one, so a round trip does not reproduce its
 * input: 6 maps to VoiceMsg, which maps back to 7, and normalizeMsgType then turns 7 into 6 again.
 * The class keeps no state of its own; parseAttachData changes only the message it is given.
 */
package weldabex.com.quokka.module.message.util;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.util.network.im.event.GroupEventAttachInfo;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.JokeCommentForward;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.bean.FunnyRemindAttachInfo;
import weldabex.com.quokka.module.seeking.bean.JokeSecretary;

public class MessageParseUtil {
    /**
     * 消息类型转换
     */
    public static int toChatMsgType(int msgType) {
        // Starts from ChatUinMsg so any code with no case below, including odd codes such as 7 or
        // 101, comes back as ChatUinMsg.
        int chatMsgType;

        chatMsgType = TLChatParams.CHAT_MSG_TYPE.ChatUinMsg.VALUE;

        switch (msgType) {
            case 6://语音消息
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE;
                break;
            case 8://图片消息
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.PictureMsg.VALUE;
                break;
            case 10://位置
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.PositionMsg.VALUE;
                break;
            case 12://阅后即焚
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.BurnPicMsg.VALUE;
                break;
            case 18://大表情
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.ExpressionMsg.VALUE;
                break;
            case 20://网页消息
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.WebMsg.VALUE;
                break;
            case 22://笑话转发
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.FunnyForwardIm.VALUE;
                break;
            case 24://评论转发
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.CommentForward.VALUE;
                break;
            case 100://群发红包
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupRed.VALUE;
                break;
            case 102://创建群
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupCreate.VALUE;
                break;
            case 103://邀请用户
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupInvite.VALUE;
                break;
            case 104://踢人
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupKick.VALUE;
                break;
            case 105://退群
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupOut.VALUE;
                break;
            case 106://加群
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupJoin.VALUE;
                break;
            case 107://群更新
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupUpdate.VALUE;
                break;
            case 108://同意
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupAgree.VALUE;
                break;
            case 109://收到红包
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.GroupRedGet.VALUE;
                break;
            // 203 and 205 both become Secretary, so the two codes can no longer be told apart
            // after this mapping.
            case 203:
            case 205://笑话小秘书
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.Secretary.VALUE;
                break;
            case 204://互动
                chatMsgType = TLChatParams.CHAT_MSG_TYPE.Interaction.VALUE;
                break;

        }

        return chatMsgType;
    }

    /**
     * 消息类型转换
     */
    public static int toMsgType(int msgType) {
        // Reverse of toChatMsgType: compares the value against each CHAT_MSG_TYPE value in turn
        // and returns the app code; anything unmatched, ChatUinMsg included, yields 2.
        int chatMsgType;

        chatMsgType = 2;

        // For the paired kinds the odd code is returned, e.g. PictureMsg gives 9 although
        // toChatMsgType only accepts 8; group events other than GroupRed keep their single code,
        // as GroupKick gives 104.
        if (msgType == TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE) {
            chatMsgType = 7;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.PictureMsg.VALUE) {
            chatMsgType = 9;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.BurnPicMsg.VALUE) {
            chatMsgType = 13;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.PositionMsg.VALUE) {
            chatMsgType = 11;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.ExpressionMsg.VALUE) {
            chatMsgType = 19;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.WebMsg.VALUE) {
            chatMsgType = 21;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupRed.VALUE) {
            chatMsgType = 101;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupInvite.VALUE) {
            chatMsgType = 103;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupKick.VALUE) {
            chatMsgType = 104;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupOut.VALUE) {
            chatMsgType = 105;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupJoin.VALUE) {
            chatMsgType = 106;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupUpdate.VALUE) {
            chatMsgType = 107;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupAgree.VALUE) {
            chatMsgType = 108;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupCreate.VALUE) {
            chatMsgType = 102;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.GroupRedGet.VALUE) {
            chatMsgType = 109;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.FunnyForwardIm.VALUE) {
            chatMsgType = 23;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.CommentForward.VALUE) {
            chatMsgType = 25;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.Secretary.VALUE) {
            chatMsgType = 205;
        } else if (msgType == TLChatParams.CHAT_MSG_TYPE.Interaction.VALUE) {
            chatMsgType = 204;
        }

        return chatMsgType;
    }

    /**
     * 解析属性
     */
    public static TLIMMessage parseAttachData(TLIMMessage message) {
        // A null message is passed straight back as null rather than raising an error.
        if (null == message) {
            return null;
        }

        // Decodes only when raw attachInfo is present and attachData is still unset, so repeated
        // calls reuse the first parsed object instead of parsing again; the message is changed in
        // place and the same instance is returned.
        if (message.getAttachInfo() != null && message.getAttachData() == null) {
            // Group event codes 102, 103, 104, 106, 107 and 108 share one attachment type,
            // GroupEventAttachInfo; 105 has no branch here.
            if (102 == message.getType() || 103 == message.getType() || 108 == message.getType()
                    || 104 == message.getType() || 106 == message.getType() || 107 == message.getType()) {
                message.setAttachData((GroupEventAttachInfo) GsonBinder.fromJson(message.getAttachInfo(), GroupEventAttachInfo.class));
            } else if (100 == message.getType() || 101 == message.getType() || 109 == message.getType()) {
                message.setAttachData((RedPacketCreator) GsonBinder.fromJson(message.getAttachInfo(), RedPacketCreator.class));
            } else if (22 == message.getType() || 23 == message.getType() || 203 == message.getType()) {
                message.setAttachData((Funny) GsonBinder.fromJson(message.getAttachInfo(), Funny.class));
            } else if (204 == message.getType()) {
                message.setAttachData((FunnyRemindAttachInfo) GsonBinder.fromJson(message.getAttachInfo(), FunnyRemindAttachInfo.class));
            } else if (25 == message.getType() || 24 == message.getType()) {
                message.setAttachData((JokeCommentForward) GsonBinder.fromJson(message.getAttachInfo(), JokeCommentForward.class));
            } else if (205 == message.getType()) {
                message.setAttachData((JokeSecretary) GsonBinder.fromJson(message.getAttachInfo(), JokeSecretary.class));
            }
        }

        // Codes matching no branch, such as 6 or 8, leave attachData null.
        return message;
    }

    /**
     * 消息类型转换----成对的类型归为同一类型
     */
    public static int normalizeMsgType(int msgType) {
        // Default 1 covers every code outside the listed cases, e.g. 2 or 999.
        int chatMsgType;

        chatMsgType = 1;

        // Each pair maps to its even member: 7 gives 6, 101 gives 100, 25 gives 24; a code that is
        // already even, like 6, is returned unchanged.
        switch (msgType) {
            case 6://语音消息
            case 7://语音消息
                chatMsgType = 6;
                break;
            case 8://图片消息
            case 9://图片消息
                chatMsgType = 8;
                break;
            case 10://位置
            case 11://位置
                chatMsgType = 10;
                break;
            case 12://阅后即焚
            case 13://阅后即焚
                chatMsgType = 12;
                break;
            case 18://大表情
            case 19://大表情
                chatMsgType = 18;
                break;
            case 20://网页消息
            case 21://网页消息
                chatMsgType = 20;
                break;
            case 22://笑话转发
            case 23://笑话转发
                chatMsgType = 22;
                break;
            case 24://评论转发
            case 25://评论转发
                chatMsgType = 24;
                break;
            case 100://发红包
            case 101://发红包
                chatMsgType = 100;
                break;
            // Group codes from 102 to 109 have no partner and pass through as themselves.
            case 102://创建群
                chatMsgType = 102;
                break;
            case 103://邀请用户
                chatMsgType = 103;
                break;
            case 104://踢人
                chatMsgType = 104;
                break;
            case 105://退群
                chatMsgType = 105;
                break;
            case 106://加群
                chatMsgType = 106;
                break;
            case 107://群更新
                chatMsgType = 107;
                break;
            case 108://同意
                chatMsgType = 108;
                break;
            case 109://收到红包
                chatMsgType = 109;
                break;
            // 203, 204 and 205 also pass through unchanged, so unlike toChatMsgType this keeps 203
            // and 205 separate.
            case 203:
                chatMsgType = 203;
                break;
            case 204://互动
                chatMsgType = 204;
                break;
            case 205://笑话小秘书
                chatMsgType = 205;
                break;
        }

        return chatMsgType;
    }
}

/*
 * Event describing an AV room result in public fields, with predicates that sort its code against
 * TLChatParams.AVRoomCode values. Both login checks first require error to be zero, while
 * isAvRoomError looks only at code. createLoginSuccess builds a ready-made event for which
 * isLoginSuccess returns true and isAvRoomError returns false.
 */
package weldabex.com.quokka.common.event.chat;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLAVRoomEvent extends TLBaseEvent {
    private static final int ZERO = 0;
    private static final int FIFTY = 50;
    private static final int ONE_HUNDRED = 100;

    public int roomId;
    public int code;
    public String text;
    public int flag;
    public int error;

    public TLAVRoomEvent(int roomId, int code, String text, int flag, int err) {
        this.roomId = roomId;
        this.code = code;
        this.text = text;
        this.flag = flag;
        this.error = err;
    }

    /**
     * 登录成功
     */
    public boolean isLoginSuccess() {
        // Any nonzero error makes this false whatever the code, so a LoginSuccess code with error
        // 3 does not count as success.
        if (error != ZERO) {
            return false;
        }
        return code == TLChatParams.AVRoomCode.LoginSuccess.VALUE;
    }

    /**
     * 登录失败
     */
    public boolean isLoginFailure() {
        if (error != ZERO) {
            return false;
        }
        // Only LoginUnknown, LoginTimeout and LoginErrCMRequest count as failure, and only while
        // error is zero.
        return (code == TLChatParams.AVRoomCode.LoginUnknown.VALUE ||
                code == TLChatParams.AVRoomCode.LoginTimeout.VALUE ||
                code == TLChatParams.AVRoomCode.LoginErrCMRequest.VALUE);
    }

    public boolean isAvRoomError() {
        // True for any code outside the ten listed login and OtherMsg values, and error is never
        // consulted, so a LoginTimeout code with error 5 gives false here and also false from
        // isLoginFailure.
        return code != TLChatParams.AVRoomCode.LoginUnknown.VALUE &&
                code != TLChatParams.AVRoomCode.LoginTimeout.VALUE &&
                code != TLChatParams.AVRoomCode.LoginErrCMRequest.VALUE &&
                code != TLChatParams.AVRoomCode.LoginSuccess.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_Unknown.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_OnMicCannotChangeServer.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_SourceStart.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_ReqServersFail.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_OnChooseServer.VALUE &&
                code != TLChatParams.AVRoomCode.OtherMsg_NetworkIsPoor.VALUE;
    }

    /**
     * 假事件: 自定义登录成功
     */
    public static TLAVRoomEvent createLoginSuccess() {
        return new TLAVRoomEvent(889016398, TLChatParams.AVRoomCode.LoginSuccess.VALUE, "连接到CUSTOM-0", ZERO, ZERO);
    }
}

package weldabex.com.quokka.common.util.network.im;

import android.support.annotation.NonNull;

import com.weldabex.natives.TLChatParams;

/**
 * IM接口回调
 *
 */
public interface TLIMListener {
    /**
     * 聊天服务器连接
     */
    public void onConnected();

    /**
     * 连接聊天服务器失败
     *
     * @param code
     */
    public void onConnectFailed(int code);

    /**
     * 通用Protobuf回调，自己去查找对应的Callback
     */
    public void onReceiveProto(@NonNull TLChatParams.ProtoBufType protoBufType, Object body);

    /**
     * 登录聊天
     */
    public void onLogin(Object data);

    /**
     * 发送即时聊天文本消息
     */
    public void onChatText(Object data);

    /**
     * 打赏发送
     */
    public void onUseGift(Object data);

    /**
     * 发送心跳保持连接
     */
    public void onKeepAlive(Object data);

    /**
     * 服务器通知消息
     */
    public void onServerNotify(Object data);

    /**
     * 发送聊天文本消息超时
     */
    public void onTextSendTimeout(Object data);

    /**
     * 直播间窗口广播消息
     */
    public void onRoomWindowBroadcast(Object data);

    /**
     * 添加好友
     */
    public void onAddFriend(Object data);

    /**
     * 确认发送消息
     */
    public void onTextConfirm(Object data);

    /**
     * 发送消息回调
     */
    public void onMsgCallback(Object data);

    /**
     * 朋友圈
     */
    public void onFriendsCircle(Object data);

    /**
     * 视频连接
     */
    public void onVideoChat(Object data);

    /**
     * 推送视频
     */
    public void onVideoRecord(Object data);

    /**
     * 删除好友
     */
    public void onDelFriend(Object data);

    /**
     * 发布群聊天消息
     */
    public void onGroupText(Object data);



}

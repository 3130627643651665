/*
 * Chat room login reply: the result code, the red packet switch, rank and activity tags, the
 * manager limit, the balance and the host version.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatLogin implements Serializable {
    public int retCode;
    public int mRedEnable;
    public int rank;// 等级排名
    public int mActiveType;// 活动特有的标签
    public String mActiveIdentify;  // 活动title
    public int mMaxManagers;
    public long money;
    public String hostVersion;
    public int hostVersionCode;

    /**
     * Prints all fields for logging; it must be kept in step when fields are added.
     */
    @Override
    public String toString() {
        return "ChatLogin{" +
                "retCode=" + retCode +
                ", mRedEnable=" + mRedEnable +
                ", rank=" + rank +
                ", mActiveType=" + mActiveType +
                ", mActiveIdentify='" + mActiveIdentify + '\'' +
                ", mMaxManagers=" + mMaxManagers +
                ", money=" + money +
                ", hostVersion='" + hostVersion + '\'' +
                ", hostVersionCode=" + hostVersionCode +
                '}';
    }
}

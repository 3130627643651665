/*
 * A user on a PK mic, with nickname, ticket count, avatar flag, status and level. It is identified
 * by uin for equality and passed between Android components as a Parcelable.
 */
package weldabex.com.quokka.common.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatMicUser extends TLSerializableObject implements Parcelable {
    public static final int MICSTATUS_UNINIT = 0; // 未初始化
    public static final int MICSTATUS_INITED = 1; // 初始化
    public static final int MICSTATUS_ISPK = 2; // PK状态
    public static final int MICSTATUS_WILLPK = 3;
    public static final int MICSTATUS_NOTMIC = 4; // 离开PK状态
    public static final int MICSTATUS_END = 5;

    public long uin;
    public String userNick;
    public int ticketNum;
    public int customface;
    public int finalUserStatus;
    public int level;

    public ChatMicUser() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: customface, finalUserStatus,
     * level, uin, userNick, ticketNum. Reordering either side corrupts the values read back.
     */
    protected ChatMicUser(Parcel in) {
        customface = in.readInt();
        finalUserStatus = in.readInt();
        level = in.readInt();
        uin = in.readLong();
        userNick = in.readString();
        ticketNum = in.readInt();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ChatMicUser)
            return this.uin == ((ChatMicUser) other).uin;
        else
            return false;
    }
    @Override
    public int hashCode(){
        // Folds the 64-bit uin into an int by XOR-ing its high and low halves, the same formula as
        // Long.hashCode, so equal uins hash equally.
        return (int) (uin ^ (uin >>> 32));
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ChatMicUser> CREATOR = new Creator<ChatMicUser>() {
        @Override
        public ChatMicUser createFromParcel(Parcel in) {
            return new ChatMicUser(in);
        }

        @Override
        public ChatMicUser[] newArray(int size) {
            return new ChatMicUser[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(customface);
        dest.writeInt(finalUserStatus);
        dest.writeInt(level);
        dest.writeLong(uin);
        dest.writeString(userNick);
        dest.writeInt(ticketNum);
    }
}

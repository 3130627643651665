package weldabex.com.quokka.module.friend.model;

import weldabex.com.quokka.common.model.TLSerializableObject;

/**
 * The count row at the end of the friend list: count is friends plus contacts, userCount the
 * friends alone.
 */
public class FriendCount extends TLSerializableObject {
    private int count;
    private int userCount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}

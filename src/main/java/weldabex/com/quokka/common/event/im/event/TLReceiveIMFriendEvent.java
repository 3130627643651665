/*
 * Event pairing a user id with a TLIMFriendMsg; both are set once by the constructor and only read
 * afterwards, as the class has no setters.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.im.imbeans.TLIMFriendMsg;

public class TLReceiveIMFriendEvent extends TLBaseEvent {

    private int uid;
    private TLIMFriendMsg friendMsg;

    public TLReceiveIMFriendEvent(int uid, TLIMFriendMsg friendMsg){
        this.uid = uid;
        this.friendMsg = friendMsg;
    }

    public TLIMFriendMsg getFriendMsg() {
        return friendMsg;
    }

    public int getUid() {
        return uid;
    }
}

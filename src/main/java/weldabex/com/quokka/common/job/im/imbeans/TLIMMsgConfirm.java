/*
 * Serializable confirm record that holds destination and source uins, a packet key, a message time
 * and a room flag as private fields.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class TLIMMsgConfirm extends TLSerializableObject {

    private int dstUin;
    private String packetkey;
    private long msgtime;
    private int srcUin;
    /**
     * This is stored as a plain int with no values defined here, and its setter accepts any
     * number.
     */
    private int userIsOnRoom;

    public int getDstUin() {
        return dstUin;
    }

    public void setDstUin(int dstUin) {
        this.dstUin = dstUin;
    }

    public String getPacketkey() {
        return packetkey;
    }

    public void setPacketkey(String packetkey) {
        this.packetkey = packetkey;
    }

    public int getSrcUin() {
        return srcUin;
    }

    public void setSrcUin(int srcUin) {
        this.srcUin = srcUin;
    }

    public int getUserIsOnRoom() {
        return userIsOnRoom;
    }

    public void setUserIsOnRoom(int userIsOnRoom) {
        this.userIsOnRoom = userIsOnRoom;
    }
}

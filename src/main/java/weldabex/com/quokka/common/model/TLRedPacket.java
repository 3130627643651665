/*
 * Carries a packet with its user, id, rank and message text; equality depends on packetID alone.
 */
package weldabex.com.quokka.common.model;

public class TLRedPacket {

	public TLUserChat mLiveUser;
	public long packetID;
	public int rank;
	public String msgText;
	@Override
	public boolean equals(Object o) {

		if(o == null){
			return false;
		}
		if (o instanceof TLRedPacket) {
			TLRedPacket entity = (TLRedPacket) o;
			if(packetID == entity.packetID){
				return true;
			}
			return false;

		}
		return false;
	}

	/**
	 * Folds the 64-bit id into an int the same way Long.hashCode does, staying consistent with
	 * equals. For example, id 2^32 gives 1.
	 */
	@Override
	public int hashCode() {
		return (int) (packetID ^ (packetID >>> 32));
	}
}

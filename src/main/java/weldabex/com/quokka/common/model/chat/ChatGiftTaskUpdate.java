/*
 * Gift task progress entry whose equality and hash depend only on ID, so a set or map keeps one
 * entry per task.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatGiftTaskUpdate extends TLSerializableObject {
    public int ID;
    public long money;

    @Override
    public boolean equals(Object other) {
        if (other instanceof ChatGiftTaskUpdate)
            return this.ID == ((ChatGiftTaskUpdate) other).ID;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return ID;
    }
}

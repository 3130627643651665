/*
 * Serializable holder for a key and a time, both kept as strings, with a readable toString.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class TLIMMsgCallback extends TLSerializableObject {

    private String pk;

    private String uniqueTime;

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPk() {
        return this.pk;
    }

    public void setUniqueTime(String uniqueTime) {
        this.uniqueTime = uniqueTime;
    }

    public String getUniqueTime() {
        return this.uniqueTime;
    }

    @Override
    public String toString() {
        // Produces text such as TLIMMsgCallback{pk='k1', uniqueTime='t1'}, and a null field prints
        // as null inside the quotes.
        final StringBuilder sb = new StringBuilder("TLIMMsgCallback{");
        sb.append("pk='").append(pk).append('\'');
        sb.append(", uniqueTime='").append(uniqueTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

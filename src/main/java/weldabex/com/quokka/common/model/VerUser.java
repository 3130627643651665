/*
 * Base record keyed by uin, with a version number and an optional remark; the SerializedName
 * annotations fix the JSON names.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.common.util.TLStringUtils;

public class VerUser extends TLSerializableObject {
    @SerializedName("uin")
    public int uin;
    @SerializedName("version")
    public int version;
    @SerializedName("remark")
    public String remark;

    public VerUser() {
    }

    public VerUser(int uin, int version) {
        this.uin = uin;
        this.version = version;
    }

    public int numUin() {
        return uin;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when other is a VerUser with the same uin; null and other types give false.
        return !(!(other instanceof VerUser) || numUin() != ((VerUser) other).numUin());
    }

    @Override
    public int hashCode() {
        return this.numUin();
    }

    public String toDisplayName() {
        // Shows the remark after TLStringUtils.maskArabic; if that gives empty text, the uin
        // digits are used instead, so uin 42 gives "42".
        String name = TLStringUtils.maskArabic(remark);
        if (TextUtil.isEmpty(name)) {
            name = "" + uin;
        }
        return name;
    }

    @Override
    public String toString() {
        return "VerUser{" +
                "uin=" + numUin() +
                ", version=" + version +
                '}';
    }
}

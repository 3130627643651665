/*
 * Holds version numbers and paths for a role XML file and a role zip file, and implements Android
 * Parcelable so the event can be carried in a Parcel or Bundle. writeToParcel writes xmlVersion,
 * zipVersion, xmlPath and zipPath in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package weldabex.com.quokka.module.stream.event;

import android.os.Parcel;
import android.os.Parcelable;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLRoleVersionEvent extends TLBaseEvent implements Parcelable {
    private int xmlVersion;
    private int zipVersion;
    private String xmlPath;
    private String zipPath;

    /**
     * Defaults are version 0 for both files and two fixed paths inside the same role directory.
     */
    public TLRoleVersionEvent() {
        xmlVersion = 0;
        zipVersion = 0;
        xmlPath = "/public/quokka/role/role.xml";
        zipPath = "/public/quokka/role/role.zip";
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads would swap versions or
     * paths in the rebuilt object.
     */
    protected TLRoleVersionEvent(Parcel in) {
        xmlVersion = in.readInt();
        zipVersion = in.readInt();
        xmlPath = in.readString();
        zipPath = in.readString();
    }

    public int getXmlVersion() {
        return xmlVersion;
    }

    public void setXmlVersion(int xmlVersion) {
        this.xmlVersion = xmlVersion;
    }

    public int getZipVersion() {
        return zipVersion;
    }

    public void setZipVersion(int zipVersion) {
        this.zipVersion = zipVersion;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public static final Creator<TLRoleVersionEvent> CREATOR = new Creator<TLRoleVersionEvent>() {
        @Override
        public TLRoleVersionEvent createFromParcel(Parcel in) {
            return new TLRoleVersionEvent(in);
        }

        @Override
        public TLRoleVersionEvent[] newArray(int size) {
            return new TLRoleVersionEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xmlVersion);
        dest.writeInt(zipVersion);
        dest.writeString(xmlPath);
        dest.writeString(zipPath);
    }
}

/*
 * Holds the reply data for leaving a group, read by Gson from snake_case keys: the master id and
 * two int flags, dissolve and master-quit.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

public class QuitGroup {
    @SerializedName(value = "master")
    private int master;
    @SerializedName(value = "is_dissolve")
    private int isDissolve;
    @SerializedName(value = "is_master_quit")
    private int isMasterQuit;

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public int getIsDissolve() {
        return isDissolve;
    }

    /**
     * Any nonzero value counts as true here. The int getters return the raw value.
     */
    public boolean isDissolve() {
        return isDissolve != 0;
    }

    public void setIsDissolve(int isDissolve) {
        this.isDissolve = isDissolve;
    }

    public int getIsMasterQuit() {
        return isMasterQuit;
    }

    public boolean isMasterQuit() {
        return isMasterQuit != 0;
    }

    public void setIsMasterQuit(int isMasterQuit) {
        this.isMasterQuit = isMasterQuit;
    }
}

/*
 * Carries a user selection through the event bus: an int select type and the chosen users. Both
 * are stored as given, not copied, and can be replaced through setters.
 */
package weldabex.com.quokka.module.chat;

import java.util.List;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLUserSelectEvent extends TLBaseEvent {

    private int selectType;
    private List<TLUserBase> users;

    /**
     * The list reference is kept as passed, so later changes to it show through getUsers.
     */
    public TLUserSelectEvent(int selectType, List<TLUserBase> tlUserBases) {
        this.selectType = selectType;
        this.users = tlUserBases;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public List<TLUserBase> getUsers() {
        return users;
    }

    public void setUsers(List<TLUserBase> users) {
        this.users = users;
    }
}

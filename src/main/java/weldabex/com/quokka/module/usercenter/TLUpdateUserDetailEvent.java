/*
 * Carries a changed user detail as type and value. The two-argument constructor wraps them in an
 * EditInfoType.UpdateUserInfo built with true; the no-argument one leaves getUpdateInfo returning
 * null.
 */
package weldabex.com.quokka.module.usercenter;

public class TLUpdateUserDetailEvent {
    private int type;
    private String value;
    private EditInfoType.UpdateUserInfo updateInfo;

    public TLUpdateUserDetailEvent() {
    }

    public TLUpdateUserDetailEvent(int type, String value) {
        this.type = type;
        this.value = value;
        updateInfo = new EditInfoType.UpdateUserInfo(true, value, type);
    }

    public EditInfoType.UpdateUserInfo getUpdateInfo() {
        return updateInfo;
    }
}

package weldabex.com.quokka.module.regist;

import com.weldabex.base.http.TLHttpResponseHandler;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * Requests of the registration steps. The last profile field sent is kept until the server
 * accepts it, then applyUpdate copies it onto a user.
 */
public class TLRegistPresenter {

    private final TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    private String pendingName;
    private String pendingBirthdate;
    private int pendingSex;

    public void updateName(String name, TLHttpResponseHandler handler) {
        pendingName = name;
        requestManager.updateNick(name, handler);
    }

    public void updateBirthdate(String birthdate, TLHttpResponseHandler handler) {
        pendingBirthdate = birthdate;
        requestManager.updateBirthdate(birthdate, handler);
    }

    public void updateSex(int sex, TLHttpResponseHandler handler) {
        pendingSex = sex;
        requestManager.updateGender(sex, handler);
    }

    /**
     * The district may carry a leading plus; it is sent without it.
     */
    public void sendVerifyCode(String mobile, String district, TLHttpResponseHandler handler) {
        requestManager.sendSmsCode(mobile, LoginHelper.stripPlusPrefix(district), handler);
    }

    public void checkCaptcha(String mobile, String district, String captcha, TLHttpResponseHandler handler) {
        requestManager.checkCaptcha(mobile, district, captcha, handler);
    }

    /**
     * Copies the accepted fields onto the user; fields never sent are left as they are.
     */
    void applyUpdate(TLUserInfo user) {
        if (user == null) {
            return;
        }
        if (pendingName != null) {
            user.name = pendingName;
        }
        if (pendingBirthdate != null) {
            user.birthdate = pendingBirthdate;
        }
        if (pendingSex != 0) {
            user.sex = pendingSex;
        }
    }
}

package weldabex.com.quokka.module.main;

import java.io.Serializable;

/**
 * Real-name certification of the current user (/pmapi/user/get/certificated/info). Status 1 means
 * certified; otherwise skipUrl is the page where the user gets certified.
 */
public class UserCertificatedInfo implements Serializable {

    private int status;
    private String skipUrl;

    public int getStatus() {
        return status;
    }

    public int getCertificatedStatus() {
        return status;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getCertificatedUrl() {
        return skipUrl;
    }
}

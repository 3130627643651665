/*
 * Carries settings that TLUpdateManager.create hands to the chosen update checker.
 */
package com.weldabex.updatelib;

import java.io.Serializable;

public class TLUpdateEntity implements Serializable {
    public String apiToken;
    public String appId;
    public String groupId;
    public String url;
    public String type;
}

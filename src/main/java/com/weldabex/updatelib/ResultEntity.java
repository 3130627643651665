/*
 * Holds one update check's answer: version name and code, changelog, checksum and download link.
 */
package com.weldabex.updatelib;

import java.io.Serializable;

public class ResultEntity implements Serializable {

    public String versionName;
    public int versionCode;
    public String changelog;
    public String md5;
    public String downloadUrl;
}

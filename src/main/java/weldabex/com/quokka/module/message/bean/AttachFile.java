/*
 * File attachment; the constructor stores the given file path in url, which Gson maps to the key
 * "url".
 */
package weldabex.com.quokka.module.message.bean;

import com.google.gson.annotations.SerializedName;

public class AttachFile extends AttachInfo {
    @SerializedName("url")
    public String url;

    public AttachFile() {
    }

    public AttachFile(String filePath) {
        this.url = filePath;
    }
}

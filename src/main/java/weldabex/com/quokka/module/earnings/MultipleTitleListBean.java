/*
 * Pairs a string title with an int type, filled by Gson from the title and type keys. The class
 * declares no serialVersionUID, so the JVM computes one from the class shape.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultipleTitleListBean implements Serializable {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
}

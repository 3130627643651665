/*
 * Serializable wrapper around a single Funny object; without a SerializedName annotation, Gson
 * would use the field name "funny" as the key.
 */
package weldabex.com.quokka.module.joke.bean;

import java.io.Serializable;

public class FunnyDetailActionBean implements Serializable {

    private static final long serialVersionUID = -5597601715316971935L;

    private Funny funny;

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }
}

/*
 * Holds the relation code from the "rel" key; isPraised is true only when that code equals 1, and
 * any other value, including the default 0, counts as not praised.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

public class PraiseBean {

    @SerializedName("rel")
    private int relation;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isPraised(){
        return relation == 1;
    };
}

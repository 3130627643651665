/*
 * Serializable wrapper around one Funny item, reachable through the public field or through the
 * getter and setter. The no-argument constructor leaves the field null.
 */
package weldabex.com.quokka.module.joke.viewholder;

import java.io.Serializable;

import weldabex.com.quokka.module.joke.bean.Funny;

public class FunnyVideoContent implements Serializable {

    private static final long serialVersionUID = -6203820969718149544L;
    public Funny funny;

    public FunnyVideoContent() {
    }

    public FunnyVideoContent(Funny funny) {
        this.funny = funny;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }
}

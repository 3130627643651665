package weldabex.com.quokka.module.joke.bean;

import java.io.Serializable;

public class CommentTitle implements Serializable{

    private static final long serialVersionUID = -3806865101165280482L;

    /**
     * No-arg constructor leaves value at 0.
     */
    public CommentTitle(){}

    public CommentTitle(int value){
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

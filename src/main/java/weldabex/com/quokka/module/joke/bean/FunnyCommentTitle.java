/*
 * Plain value object pairing a title index with one of two title kinds, TYPE_ONE or TYPE_TWO;
 * nothing checks the kind, so any int is stored as given.
 */
package weldabex.com.quokka.module.joke.bean;

import java.io.Serializable;

public class FunnyCommentTitle implements Serializable {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private static final long serialVersionUID = -6644732168757708425L;
    private int titleType;
    private int titleIndex;

    public FunnyCommentTitle() {
    }

    /**
     * Arguments come index first, then type, so new FunnyCommentTitle(0, TYPE_TWO) gives
     * titleIndex 0 and titleType 2.
     */
    public FunnyCommentTitle(int titleIndex, int titleType) {
        this.titleIndex = titleIndex;
        this.titleType = titleType;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }
}

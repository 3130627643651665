package weldabex.com.quokka.module.joke.bean;

import java.io.Serializable;

/**
 * 空白数据
 */

public class CommentEmpty implements Serializable {
    /**
     * Carries no fields, so all instances hold the same data.
     */
    private static final long serialVersionUID = 3664460442495241152L;

}

/*
 * Source-retained annotation holding five int constants for joke categories, from TYPE_ALL at 0 to
 * TYPE_HOT at 4.
 */
package weldabex.com.quokka.module.joke.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JokeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_HOT = 4;
}

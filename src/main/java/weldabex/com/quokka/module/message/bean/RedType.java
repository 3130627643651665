/*
 * Source-retained annotation naming the red-packet split kinds as lowercase string constants:
 * random, single and equal.
 */
package weldabex.com.quokka.module.message.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RedType {
    String RANDOM = "random";//拼手气
    String SINGLE = "single";//单个
    String EQUAL = "equal";//均分
}

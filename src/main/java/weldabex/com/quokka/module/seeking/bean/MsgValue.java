/*
 * Serializable key/value pair that makes up one row of the list JokeSecretary carries. It holds
 * two strings with accessors and applies no checks.
 */
package weldabex.com.quokka.module.seeking.bean;

import java.io.Serializable;

public class MsgValue implements Serializable{
    /**
     * 键
     */
    private String key;
    /**
     * 值
     */
    private String value;

    /**
     * The no-arg form leaves both fields null until the setters run.
     */
    public MsgValue(){}
    public MsgValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private static final long serialVersionUID = -3766793084873043380L;
}

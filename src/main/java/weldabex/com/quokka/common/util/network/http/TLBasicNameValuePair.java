/*
 * Serializable holder for one name and one value string, printed as name=value; the name must not
 * be null, while a null value is allowed.
 */
package weldabex.com.quokka.common.util.network.http;

import java.io.Serializable;

public class TLBasicNameValuePair implements Serializable {


    private static final long serialVersionUID = -730384584323649389L;
    private String name = null;
    private String value = null;

    public TLBasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("<- Attention !! -> |name| 不可以为 null!");
        }

        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value drops the whole pair from the text: ("a", null) gives "" while ("a", "1")
        // gives "a=1".
        if (value == null)
            return "";

        return name + "=" + value;
    }
}

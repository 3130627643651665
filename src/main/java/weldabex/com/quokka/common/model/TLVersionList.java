package weldabex.com.quokka.common.model;

import java.util.List;

/**
 * A versioned list from the server: the list and the version it belongs to.
 */
public class TLVersionList<T> extends TLSerializableObject {

    private int version;

    private List<T> list;

    public int getVersion() {
        return version;
    }

    public List<T> getList() {
        return list;
    }
}

package com.weldabex.db;

/**
 * Last known data version of one function for one user: uin is the data key and
 * functionName the data value.
 */
public class TLDataVersion {

    private Long id;
    private String uin;
    private String functionName;
    private Long version;

    public TLDataVersion() {
    }

    public TLDataVersion(Long id, String uin, String functionName, Long version) {
        this.id = id;
        this.uin = uin;
        this.functionName = functionName;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDataKey() {
        return uin;
    }

    public void setDataKey(String uin) {
        this.uin = uin;
    }

    public String getDataValue() {
        return functionName;
    }

    public void setDataValue(String functionName) {
        this.functionName = functionName;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}

// Stand-in for the Baidu location SDK (vendor jar and native code; no registry serves it): every
// request reports one fixed place, which the system properties standin.location.latitude,
// .longitude, .province, .city, .district, .street and .address change.
package com.baidu.location;

public class Poi {
    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public double getRank() { return rank; }
}

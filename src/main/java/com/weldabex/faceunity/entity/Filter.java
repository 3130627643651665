package com.weldabex.faceunity.entity;

/**
 * A beauty filter, known to the beauty SDK by its name.
 */
public class Filter {
    private final String filterName;

    public Filter(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }
}

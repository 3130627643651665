/*
 * Maps each filter entry to the filter name returned by getFilterName; nature is the only entry.
 */
package weldabex.com.quokka.module.stream.beauty.entity;

/**
 * 滤镜列表：名字即美颜 SDK 的 filter_name。
 */
public enum FilterEnum {
    nature("nature");

    private final String filterName;

    FilterEnum(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }
}

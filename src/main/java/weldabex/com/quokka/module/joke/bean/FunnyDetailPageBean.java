/*
 * Describes which paged list a details request targets and which page of it to fetch: a type tag,
 * a page index and a page size. All three are set at construction and can be changed later through
 * setters.
 */
package weldabex.com.quokka.module.joke.bean;

import java.io.Serializable;

/**
 * 在details的获取地址中有两种类型的list
 * funny list 和 某个评论的reply list
 * 在get list的时候要分清type是 funny 还是 comment
 */
public class FunnyDetailPageBean implements Serializable {
    public static final int TYPE_FUNNY = 0x1000;
    public static final int TYPE_COMMENT = 0x1001;
    private static final long serialVersionUID = -5879896847931793804L;
    private int pageType;
    private int pageIndex;
    private int pageSize;

    /**
     * 构建
     *
     * @param pageType  当前页面是对funny还是对comment
     */
    public FunnyDetailPageBean(int pageType, int pageIndex, int pageSize) {
        // No range check is made on index or size, so zero or negative values are stored exactly
        // as passed.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

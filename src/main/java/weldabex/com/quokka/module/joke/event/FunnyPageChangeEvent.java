/*
 * An event that describes a page of joke items, built in one of two ways. The two-argument
 * constructor only describes a page request, with a page number and page size, and leaves hasData
 * false. The three-argument constructor carries a loaded page: it sets hasData true, the total and
 * the items, but leaves pageSize at 0. Listeners should check getHasData before they read the
 * total or the items.
 */
package weldabex.com.quokka.module.joke.event;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.joke.bean.Funny;

public class FunnyPageChangeEvent extends TLBaseEvent {

    private int page;
    private int pageSize;
    private int total;
    private boolean hasData = false;

    public FunnyPageChangeEvent(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public FunnyPageChangeEvent(int page, int total, List<Funny> items) {
        this.hasData = true;
        this.page = page;
        this.total = total;
        this.items = items;
    }

    public boolean getHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private List<Funny> items;

    /**
     * When no list was set, this returns a new empty list and does not store it, so anything added
     * to that returned list is lost.
     */
    public List<Funny> getItems() {
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<Funny> items) {
        this.items = items;
    }
}

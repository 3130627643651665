package weldabex.com.quokka.common.circle.interfaces;

/**
 * Pull-to-refresh and load-more of a moment list. onLoadMore and onLoadMore2 are one callback
 * under two names: an implementation overrides one of them, and calls to either reach it.
 */
public interface OnRefreshListener {

    void onRefresh();

    default void onLoadMore() {
        onLoadMore2();
    }

    default void onLoadMore2() {
        onLoadMore();
    }
}

/*
 * Contract for pages that reload their data; non-forced refreshes are spaced at least
 * REFRESH_INTERVAL milliseconds apart.
 */
package weldabex.com.quokka.module.toplist.widget;

public interface IHomeView {
    long REFRESH_INTERVAL = 60_000;

    boolean refreshData(boolean forceRefresh, boolean isScrollTop);
}

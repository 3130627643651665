package weldabex.com.quokka.common.util.network.http;

/**
 * Result of a request that may return one page of a list.
 */
public interface INetCallback {
    /**
     * @param obj      the parsed result
     * @param offset   offset of the page, 0 when the result is not a page
     * @param pageSize size of the page, 0 when the result is not a page
     * @param total    total number of items, 0 when unknown
     */
    void onOK(Object obj, int offset, int pageSize, int total);

    /**
     * @param e       the failure code
     * @param command the request that failed
     * @param msg     the server's message, or null
     */
    void onError(int e, String command, String msg);
}

/*
 * Describes one request; a null params selects GET, otherwise POST.
 */
package com.weldabex.updatelib.httpUtils;

public class HttpRequest {

    public String url;
    public String params;
    public String tag;
}

/*
 * Width and height holder passed to TLChatServerBinder.AVVideoInfoFilte.
 */
package com.weldabex.natives;

public class TLVideoInfo {
    public int width;
    public int height;
}

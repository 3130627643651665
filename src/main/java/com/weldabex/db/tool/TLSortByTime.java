package com.weldabex.db.tool;

import java.util.Comparator;

import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * Orders messages by time: mode 1 oldest first (a chat, read top to bottom), mode 2 newest first
 * (the conversation list).
 */
public class TLSortByTime implements Comparator<TLIMMessage> {
    public static final int OLDEST_FIRST = 1;
    public static final int NEWEST_FIRST = 2;

    private final int mode;

    public TLSortByTime(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(TLIMMessage lhs, TLIMMessage rhs) {
        int order = Long.compare(lhs.getTime(), rhs.getTime());
        return mode == NEWEST_FIRST ? -order : order;
    }
}

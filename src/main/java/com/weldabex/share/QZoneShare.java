/*
 * Empty holder class whose private constructor blocks any instance from being created.
 */
package com.weldabex.share;

public class QZoneShare {
    private QZoneShare() {
    }
}

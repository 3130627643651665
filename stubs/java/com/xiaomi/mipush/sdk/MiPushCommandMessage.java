// Stand-in for Xiaomi MiPush (no registry serves it), with the members the app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
    private String command;

    public String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + "}";
    }
}

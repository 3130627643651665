// Stand-in for com.tencent.mars.app.AppLogic (no registry serves it), with the members the app calls.
package com.tencent.mars.app;

public interface AppLogic {
}

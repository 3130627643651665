// Stand-in for com.tencent.mars.stn.StnLogic (no registry serves it), with the members the app calls.
package com.tencent.mars.stn;

public interface StnLogic {
}

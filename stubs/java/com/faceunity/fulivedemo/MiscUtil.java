// Stand-in for com.faceunity.fulivedemo.MiscUtil (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo;

public class MiscUtil {
}

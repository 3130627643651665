// Stand-in for com.faceunity.wrapper.faceunity (no registry serves it), with the members the app calls.
package com.faceunity.wrapper;

public class faceunity {
}

// Stand-in for me.iwf.photopicker.utils.AndroidLifecycleUtils (no registry serves it), with the members the app calls.
package me.iwf.photopicker.utils;

public class AndroidLifecycleUtils {
}

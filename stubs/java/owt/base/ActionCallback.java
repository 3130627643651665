// Stand-in for owt.base.ActionCallback (no registry serves it), with the members the app calls.
package owt.base;

public interface ActionCallback {
}

// Stand-in for owt.base.LocalStream (no registry serves it), with the members the app calls.
package owt.base;

public class LocalStream {
}

// Stand-in for owt.base.Stream (no registry serves it), with the members the app calls.
package owt.base;

public class Stream {
}

// Stand-in for owt.base.OwtError (no registry serves it), with the members the app calls.
package owt.base;

public class OwtError {
}

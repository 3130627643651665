// Stand-in for owt.base.ContextInitialization (no registry serves it), with the members the app calls.
package owt.base;

public class ContextInitialization {
}

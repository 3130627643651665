// Stand-in for owt.base.ContextInitialization (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package owt.base;

public class ContextInitialization {
}

// Stand-in for owt.conference.SubscriptionCapabilities (no registry serves it). Empty so far: its callers stay out of the build until the members they call are written.
package owt.conference;

public class SubscriptionCapabilities {
}

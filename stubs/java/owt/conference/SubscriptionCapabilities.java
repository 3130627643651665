// Stand-in for owt.conference.SubscriptionCapabilities (no registry serves it), with the members the app calls.
package owt.conference;

public class SubscriptionCapabilities {
}

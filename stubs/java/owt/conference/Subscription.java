// Stand-in for owt.conference.Subscription (no registry serves it), with the members the app calls.
package owt.conference;

public class Subscription {
}

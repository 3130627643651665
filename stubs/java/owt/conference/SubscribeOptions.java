// Stand-in for owt.conference.SubscribeOptions (no registry serves it), with the members the app calls.
package owt.conference;

public class SubscribeOptions {
}

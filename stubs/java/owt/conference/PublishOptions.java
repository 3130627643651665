// Stand-in for owt.conference.PublishOptions (no registry serves it), with the members the app calls.
package owt.conference;

public class PublishOptions {
}

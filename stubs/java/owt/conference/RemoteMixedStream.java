// Stand-in for owt.conference.RemoteMixedStream (no registry serves it), with the members the app calls.
package owt.conference;

public class RemoteMixedStream {
}

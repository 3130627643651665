// Stand-in for owt.conference.RemoteStream (no registry serves it), with the members the app calls.
package owt.conference;

public interface RemoteStream {
}

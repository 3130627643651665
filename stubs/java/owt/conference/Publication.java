// Stand-in for owt.conference.Publication (no registry serves it), with the members the app calls.
package owt.conference;

public interface Publication {
}

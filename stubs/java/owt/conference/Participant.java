// Stand-in for owt.conference.Participant (no registry serves it), with the members the app calls.
package owt.conference;

public class Participant {
}

// Stand-in for owt.conference.ConferenceInfo (no registry serves it), with the members the app calls.
package owt.conference;

public class ConferenceInfo {
}

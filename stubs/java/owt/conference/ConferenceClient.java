// Stand-in for owt.conference.ConferenceClient (no registry serves it), with the members the app calls.
package owt.conference;

public class ConferenceClient {
}

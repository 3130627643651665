// Stand-in for owt.conference.ConferenceClientConfiguration (no registry serves it), with the members the app calls.
package owt.conference;

public class ConferenceClientConfiguration {
}

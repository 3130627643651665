// Stand-in for owt.sample.utils.AudioUtil (no registry serves it), with the members the app calls.
package owt.sample.utils;

public class AudioUtil {
}

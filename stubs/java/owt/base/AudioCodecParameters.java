// Stand-in for owt.base.AudioCodecParameters (no registry serves it), with the members the app calls.
package owt.base;

public class AudioCodecParameters {
}

// Stand-in for owt.base.MediaConstraints (no registry serves it), with the members the app calls.
package owt.base;

public class MediaConstraints {
}

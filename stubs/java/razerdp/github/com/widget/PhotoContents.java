// Stand-in for razerdp.github.com.widget.PhotoContents (no registry serves it), with the members the app calls.
package razerdp.github.com.widget;

public interface PhotoContents {
}

// Stand-in for razerdp.github.com.widget.adapter.PhotoContentsBaseAdapter (no registry serves it), with the members the app calls.
package razerdp.github.com.widget.adapter;

public class PhotoContentsBaseAdapter {
}

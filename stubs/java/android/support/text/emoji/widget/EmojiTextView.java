// Stand-in for android.support.text.emoji.widget.EmojiTextView (no registry serves it), with the members the app calls.
package android.support.text.emoji.widget;

public class EmojiTextView {
}

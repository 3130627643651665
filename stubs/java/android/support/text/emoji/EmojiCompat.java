// Stand-in for android.support.text.emoji.EmojiCompat (no registry serves it), with the members the app calls.
package android.support.text.emoji;

public class EmojiCompat {
}

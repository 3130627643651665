// Stand-in for android.support.text.emoji.bundled.BundledEmojiCompatConfig (no registry serves it), with the members the app calls.
package android.support.text.emoji.bundled;

public class BundledEmojiCompatConfig {
}

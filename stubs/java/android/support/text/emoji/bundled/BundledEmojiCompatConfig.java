// Stand-in for the support library's emoji packages (support-emoji 28.0.0 and its bundled and widget
// parts are on Google's repository, not Maven Central), with the members the app calls. The system
// font draws the emoji, so there is no font to load and text passes through unchanged.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
    }
}

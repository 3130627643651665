// Stand-in for the support library's emoji packages (support-emoji 28.0.0 and its bundled and widget
// parts are on Google's repository, not Maven Central), with the members the app calls. The system
// font draws the emoji, so there is no font to load and text passes through unchanged.
package android.support.text.emoji;

public class EmojiCompat {

    public abstract static class Config {
        protected Config() {
        }
    }

    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    instance = new EmojiCompat(config);
                }
            }
        }
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }
}

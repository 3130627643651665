package weldabex.com.quokka.module.joke.theme;

/**
 * Colours and icons of the joke detail page. Background, divider and last-comment colours are
 * colour resource ids; text, hint and muted colours are resolved ARGB values.
 */
public interface IJokeTheme {

    int getBackgroundColor();

    int getTextColor();

    int getDividerColor();

    int getHintColor();

    int getMutedColor();

    int getLastCommentBgColor();

    int getCommentIcon();

    boolean isDark();

    /**
     * Background resource of a comment list row.
     */
    default int getItemBackground() {
        return getBackgroundColor();
    }

    default int getTitleTextColor() {
        return getTextColor();
    }

    /**
     * Icon of the row shown when there is no comment yet.
     */
    default int getEmptyIcon() {
        return getCommentIcon();
    }

    default int getEmptyTextColor() {
        return getHintColor();
    }
}

/*
 * Intent extra keys shared by JokeDetailActivity's starters and its onCreate; each extra must be
 * written and read under the same key.
 */
package weldabex.com.quokka.module.joke;

public interface JokeDetailContract {
    /**
     * intent参数
     */
    String KEY_FUNNY_ID = "funny_id";
    String KEY_FUNNY_COLUMN = "funny_column";
    String KEY_FUNNY_INFO = "funny_info";
    String KEY_FUNNY_THEME = "funny_theme";
    String KEY_TO_COMMENT = "to_comment";
    String KEY_FUNNY_LIST = "funny_list";
    String KEY_POSITION = "position";

}

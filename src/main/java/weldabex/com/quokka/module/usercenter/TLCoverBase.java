package weldabex.com.quokka.module.usercenter;

/**
 * A cover (wallpaper) the user can pick: its id and its wallpaper's file name, which names its
 * picture too (TLUrlManager.getBackgroundImageUrl).
 */
public class TLCoverBase {

    public int id;
    public String wallpaper;
}

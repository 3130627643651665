package weldabex.com.quokka.module.usercenter;

/**
 * A cover (wallpaper) the user can pick: its id, its wallpaper name and its picture.
 */
public class TLCoverBase {

    public int id;
    public String wallpaper;
    public String image;
}

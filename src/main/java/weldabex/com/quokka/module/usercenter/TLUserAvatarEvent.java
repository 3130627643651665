/*
 * Wraps an avatar Bitmap in a public field.
 */
package weldabex.com.quokka.module.usercenter;

import android.graphics.Bitmap;

public class TLUserAvatarEvent {

    public Bitmap avatar;

    public TLUserAvatarEvent(Bitmap avatar) {
        this.avatar = avatar;
    }
}

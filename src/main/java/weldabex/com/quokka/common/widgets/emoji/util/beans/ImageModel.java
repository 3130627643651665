package weldabex.com.quokka.common.widgets.emoji.util.beans;

import android.graphics.drawable.Drawable;

/**
 * An icon of the emoji set strip and whether its set is the one shown.
 */
public class ImageModel {

    public Drawable icon;

    public boolean isSelected;
}

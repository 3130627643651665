// Stand-in for GalleryFinal (a customised build; no registry serves it). The members only the
// customisation has keep the app's short names.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /** The photo's path. */
    public String getPhotoPath() {
        return photoPath;
    }
}

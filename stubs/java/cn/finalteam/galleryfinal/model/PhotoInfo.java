// Stand-in for GalleryFinal (a customised build whose members the app calls by these short names; no
// registry serves it).
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /** The photo's path. */
    public String c() {
        return photoPath;
    }
}

/*
 * Carries the photo browser's start data through an Intent as a Parcelable: the photo urls, one
 * on-screen rect per thumbnail and the index shown first. Both create() and the parcel CREATOR go
 * through the private constructor, which turns null lists into empty ones, so the list getters
 * never return null. writeToParcel and createFromParcel must keep the same order: url list, rect
 * list, then the position int.
 */
package weldabex.com.quokka.common.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the photo browser opens with: the photo urls, where each thumbnail sat on screen (for the
 * enter and exit animation) and the photo shown first.
 */
public class PhotoBrowseInfo implements Parcelable {

    private final ArrayList<String> photoUrls;
    private final ArrayList<Rect> viewLocalRects;
    private final int currentPhotoPosition;

    /**
     * Copies both lists, so later changes to the caller's lists do not reach this object.
     */
    private PhotoBrowseInfo(List<String> photoUrls, List<Rect> viewLocalRects, int currentPhotoPosition) {
        this.photoUrls = photoUrls == null ? new ArrayList<String>() : new ArrayList<>(photoUrls);
        this.viewLocalRects = viewLocalRects == null ? new ArrayList<Rect>() : new ArrayList<>(viewLocalRects);
        this.currentPhotoPosition = currentPhotoPosition;
    }

    public static PhotoBrowseInfo create(List<String> photoUrls, List<Rect> viewLocalRects, int currentPhotoPosition) {
        return new PhotoBrowseInfo(photoUrls, viewLocalRects, currentPhotoPosition);
    }

    /**
     * true when there is a photo, one rect per photo and the first position is one of them.
     */
    public boolean isValided() {
        // Example: 3 urls, 3 rects and position 2 pass; position 3, or only 2 rects, fail.
        return !photoUrls.isEmpty() && photoUrls.size() == viewLocalRects.size()
                && currentPhotoPosition >= 0 && currentPhotoPosition < photoUrls.size();
    }

    public int getPhotosCount() {
        return photoUrls.size();
    }

    public int getCurrentPhotoPosition() {
        return currentPhotoPosition;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this object.
     */
    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public List<Rect> getViewLocalRects() {
        return viewLocalRects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(photoUrls);
        dest.writeTypedList(viewLocalRects);
        dest.writeInt(currentPhotoPosition);
    }

    public static final Creator<PhotoBrowseInfo> CREATOR = new Creator<PhotoBrowseInfo>() {
        @Override
        public PhotoBrowseInfo createFromParcel(Parcel source) {
            ArrayList<String> urls = source.createStringArrayList();
            ArrayList<Rect> rects = source.createTypedArrayList(Rect.CREATOR);
            return new PhotoBrowseInfo(urls, rects, source.readInt());
        }

        @Override
        public PhotoBrowseInfo[] newArray(int size) {
            return new PhotoBrowseInfo[size];
        }
    };
}

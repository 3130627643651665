/*
 * Rebuilds WebrtcRoomIdResponse objects and arrays from a Parcel; each Object-typed method of the
 * raw Creator delegates to a typed helper, so the arrays returned are WebrtcRoomIdResponse arrays.
 */
package weldabex.com.quokka.module.stream.show;

import android.os.Parcel;
import android.os.Parcelable;

final class WebrtcRoomIdResponseCreator implements Parcelable.Creator {
    public WebrtcRoomIdResponse createRoomId(Parcel in) {
        return new WebrtcRoomIdResponse(in);
    }

    public WebrtcRoomIdResponse[] newRoomIdArray(int size) {
        return new WebrtcRoomIdResponse[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createRoomId(parcel);
    }

    @Override
    public Object[] newArray(int n) {
        return newRoomIdArray(n);
    }
}

/*
 * Holds a WebRTC room id, filled by Gson from the JSON key webrtcRoomId and passed between Android
 * components as a Parcelable whose CREATOR is a WebrtcRoomIdResponseCreator.
 */
package weldabex.com.quokka.module.stream.show;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WebrtcRoomIdResponse implements Parcelable {

    public static final Creator<WebrtcRoomIdResponse> CREATOR = new WebrtcRoomIdResponseCreator();
    
    @SerializedName("webrtcRoomId")
    private String webrtcRoomId;
    
    protected WebrtcRoomIdResponse(Parcel in) {
        // Reads the single string in the order writeToParcel writes it; any added field must be
        // written and read in the same order.
        this.webrtcRoomId = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.webrtcRoomId);
    }
    
    public String getWebrtcRoomId() {
        return webrtcRoomId;
    }
    
    public void setWebrtcRoomId(String webrtcRoomId) {
        this.webrtcRoomId = webrtcRoomId;
    }
}

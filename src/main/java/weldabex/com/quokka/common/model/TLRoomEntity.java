package weldabex.com.quokka.common.model;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A multi-user room as listed on the home page and in search.
 */
public class TLRoomEntity extends TLSerializableObject {

    private long room_id;

    private String webrtc_room_id;

    /** The room owner. */
    private long uin;

    private String room_name;

    private String face_url;

    private String notice;

    private String city;

    private String distance;

    private int online_num;

    private int limit_num;

    public long getRoom_id() {
        return room_id;
    }

    public String getWebrtc_room_id() {
        return webrtc_room_id;
    }

    public long getUin() {
        return uin;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getNotice() {
        return notice;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public int getOnline_num() {
        return online_num;
    }

    public int getLimit_num() {
        return limit_num;
    }

    /**
     * The rooms of retData.dataList; an empty list when either is missing. Rooms carry no closed
     * flag, so containsClosedRoom changes nothing; it keeps the form of the live-list parser.
     */
    public static ArrayList<TLRoomEntity> getDataListFromJson(JSONObject jsonObject, boolean containsClosedRoom) {
        ArrayList<TLRoomEntity> dataList = new ArrayList<>();
        JSONObject retData = jsonObject == null ? null : jsonObject.optJSONObject("retData");
        JSONArray rooms = retData == null ? null : retData.optJSONArray("dataList");
        if (rooms != null) {
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.optJSONObject(i);
                if (room != null) {
                    TLRoomEntity entity = GsonBinder.fromJson(room.toString(), TLRoomEntity.class);
                    if (entity != null) {
                        dataList.add(entity);
                    }
                }
            }
        }
        return dataList;
    }
}

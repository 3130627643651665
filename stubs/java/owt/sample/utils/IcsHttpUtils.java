// Stand-in for owt.sample.utils.IcsHttpUtils (the toolkit sample's HTTP helper, which the app carries; no
// registry serves it): the requests to the conference server's REST API. It connects nothing: it answers
// createToken with a token of the in-process conference stand-in (owt.conference.StandInRooms) and passes
// a PATCH of /rooms/{room}/streams/{stream} on to that server; any other request gets an empty answer.
package owt.sample.utils;

import org.json.JSONException;
import org.json.JSONObject;

import owt.conference.StandInRooms;

import java.net.URI;

public final class IcsHttpUtils {

    private IcsHttpUtils() {
    }

    /** Answers a request to the conference server's REST API; see the header. */
    public static String request(String uri, String method, String body, boolean isSecure) {
        String path = URI.create(uri).getPath();
        if (path == null) {
            return "";
        }
        if ("POST".equals(method) && path.matches(".*/createToken/?")) {
            JSONObject request;
            try {
                request = new JSONObject(body);
            } catch (JSONException e) {
                return "";
            }
            return StandInRooms.createToken(request.optString("room"), request.optString("username"),
                    request.optString("role"));
        }
        String[] parts = path.split("/");
        int rooms = -1;
        for (int i = 0; i < parts.length; i++) {
            if ("rooms".equals(parts[i])) {
                rooms = i;
            }
        }
        if ("PATCH".equals(method) && rooms >= 0 && parts.length == rooms + 4 && "streams".equals(parts[rooms + 2])) {
            StandInRooms.updateStream(parts[rooms + 1], parts[rooms + 3]);
        }
        return "";
    }
}

// Stand-in for Baidu's coordinate conversion service (http://api.map.baidu.com/ag/coord/convert; no
// registry serves it), which TLBDLocation asks. It converts the point x (longitude), y (latitude)
// from the coordinate system "from" to "to" (0 WGS-84, the GPS one; 2 GCJ-02, China's; 4 BD-09,
// Baidu's) with the published formulas, and answers as that service does:
// {"error":0,"x":"<Base64 of the longitude>","y":"<Base64 of the latitude>"}, or {"error":1} for a
// point or a pair of systems it cannot convert.
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts the point in the x and y query fields on "/ag/coord/convert". handle splits the raw
 * query into decoded fields, and convert takes every point through GCJ-02: it is converted from
 * WGS-84, taken as it is, or converted back from BD-09, then returned or turned into BD-09. Each
 * coordinate in the reply is Base64 of its decimal text. Error 1 comes from a system pair that has
 * no route or from a number that is missing or does not parse.
 */
final class CoordConvert implements HttpHandler {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    static void register(ApiServer api) {
        api.context("/ag/coord/convert", new CoordConvert());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String answer = "{\"error\":1}";
        try {
            double[] point = convert(Integer.parseInt(query.get("from")), Integer.parseInt(query.get("to")),
                    Double.parseDouble(query.get("y")), Double.parseDouble(query.get("x")));
            if (point != null) {
                answer = "{\"error\":0,\"x\":\"" + base64(point[1]) + "\",\"y\":\"" + base64(point[0]) + "\"}";
            }
        } catch (RuntimeException ignored) {
            // a missing or malformed field: error 1
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String base64(double value) {
        return Base64.getEncoder().encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {latitude, longitude} in system "to", or null. */
    static double[] convert(int from, int to, double lat, double lon) {
        double[] gcj;
        if (from == 0) {
            gcj = wgsToGcj(lat, lon);
        } else if (from == 2) {
            gcj = new double[]{lat, lon};
        } else if (from == 4) {
            gcj = bdToGcj(lat, lon);
        } else {
            return null;
        }
        if (to == 2) {
            return gcj;
        }
        return to == 4 ? gcjToBd(gcj[0], gcj[1]) : null;
    }

    /** Outside China GCJ-02 is WGS-84 itself. */
    private static double[] wgsToGcj(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double x = lon - 105.0;
        double y = lat - 35.0;
        double waves = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + waves
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + waves
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double[] gcjToBd(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double[] bdToGcj(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}

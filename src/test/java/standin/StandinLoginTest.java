package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app's own API host, resolved through the hosts file the build sets, reaches the API
 * stand-in: a phone registers with its SMS code, logs in, and only the session key of the last
 * login opens a logged-in path.
 */
public class StandinLoginTest {
    private static final String API = "http://service.example/api";
    private static Standins standins;

    @BeforeClass
    public static void start() {
        standins = Standins.start();
    }

    @AfterClass
    public static void stop() {
        Standins.stop();
    }

    @Test
    public void loginGivesTheSessionKeyThatLaterCallsNeed() throws Exception {
        String phone = "13800000001";
        assertEquals(0, post("/mapi/mobile/sendMsg.html", "mobile=" + phone + "&district=86").get("retCode").getAsInt());
        String code = standins.api.store().smsCode(phone);

        // A wrong captcha must fail with a non-zero retCode before the right one registers.
        assertNotEquals(0, post("/mapi/register/user.html", "mobile=" + phone + "&district=86&captcha=000&password=pw")
                .get("retCode").getAsInt());
        JsonObject registered = post("/mapi/register/user.html", "mobile=" + phone + "&district=86&captcha=" + code + "&password=pw")
                .getAsJsonObject("retData");
        String uin = registered.get("lt_uin").getAsString();

        assertNotEquals(0, post("/mapi/register/login.html", "mobile=" + phone + "&password=other").get("retCode").getAsInt());
        JsonObject login = post("/mapi/register/login.html", "mobile=" + phone + "&district=86&password=pw");
        assertEquals(0, login.get("retCode").getAsInt());
        assertEquals(uin, login.getAsJsonObject("retData").get("lt_uin").getAsString());
        String skey = login.getAsJsonObject("retData").get("skey").getAsString();

        // Registration also issued a key, but the later login replaced it: the old key must get
        // -100005 and the new one 0.
        String oldSkey = registered.get("skey").getAsString();
        assertEquals(-100005, post("/mapi/login/flushSkey.html", "uin=" + uin + "&sessionkey=" + oldSkey).get("retCode").getAsInt());
        assertEquals(0, post("/mapi/login/flushSkey.html", "uin=" + uin + "&sessionkey=" + skey).get("retCode").getAsInt());
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // setDoOutput makes this a POST with the form as its body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \\A delimiter makes the whole reply one token. An HTTP error status would throw
            // from getInputStream instead of reaching the parser.
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}

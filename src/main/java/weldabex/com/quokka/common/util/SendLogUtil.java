/*
 * Reads the upload address from shared preferences on every call, POSTs the whole log file as a
 * raw byte body, reads the response, and passes the status and body to its own onLogSendCompleted
 * before calling finish(). When the file is null or no address is stored, it only calls finish(),
 * so nothing is logged in that case. finish() runs on both paths.
 */
package weldabex.com.quokka.common.util;

import com.dianping.logan.SendLogCallback;
import com.dianping.logan.SendLogRunnable;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import weldabex.com.quokka.common.QuokkaApp;

/**
 * Sends one day's log file to the log upload address of the app configuration ("logUploadUrl",
 * stored by TLMainActivity) and logs the outcome.
 */
public class SendLogUtil extends SendLogRunnable implements SendLogCallback {

    private static final String TAG = "SendLogUtil";

    @Override
    public void sendLog(File logFile) {
        String url = SharedPreferencesUtil.getStringOrDefault(QuokkaApp.getContext(), "logUploadUrl", "");
        if (logFile == null || TextUtil.isEmpty(url)) {
            finish();
            return;
        }
        // Stays -1 when anything throws before the response code is read, so the logged status
        // shows a request that never got an answer.
        int status = -1;
        // Empty rather than null, so the callback always gets an array, even after a failure.
        byte[] body = new byte[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "binary/octet-stream");
            try (InputStream in = new FileInputStream(logFile); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            status = connection.getResponseCode();
            // For codes of 400 and above, HttpURLConnection throws from getInputStream, so the
            // error stream is read instead. That stream can be null when the server sent no body,
            // hence the check below.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        read.write(buffer, 0, n);
                    }
                    body = read.toByteArray();
                }
            }
        } catch (Exception e) {
            TLLogger.debug(TAG, "log upload failed: " + e);
        }
        onLogSendCompleted(status, body);
        finish();
    }

    @Override
    public void onLogSendCompleted(int statusCode, byte[] data) {
        // The body bytes are decoded with the platform default charset.
        TLLogger.debug(TAG, "log upload: http " + statusCode + ", " + (data == null ? "" : new String(data)));
    }
}

/*
 * An IOException that carries an integer error code, so a coded failure can travel through OkHttp
 * paths that only declare IOException, such as readResponseBody, and be read back with
 * getErrorCode.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.exception;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * 对应服务器判别为异常的错误.
 */

public class HttpIOException extends IOException {

    /**
     * 序列化的ID
     */
    private static final long serialVersionUID = -6775952268559202020L;
    /**
     * Carries a code that getErrorCode in BaseWeldabexJsonRequestCallback reads back instead of a
     * generic one.
     */
    private int errorCode;

    public HttpIOException(int errorCode) {
        this.errorCode = errorCode;
    }

    public HttpIOException(int errorCode, String s) {
        super(s);
        this.errorCode = errorCode;
    }

    public HttpIOException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public HttpIOException(int errorCode, String s, Throwable throwable) {
        super(s, throwable);
        this.errorCode = errorCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Prefixes the code to the standard form; for code -4001 and message "body is null." this
        // gives Error = [ -4001 ] followed by the class name and the message.
        return "Error = [ " + errorCode + " ] " + super.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }
}

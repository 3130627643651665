/*
 * Adapter for string replies: onResult passes its four arguments unchanged to onResult2, which
 * subclasses must implement.
 */
package weldabex.com.quokka.common.util.network.http;

import com.weldabex.base.http.TLHttpResonpseStringInterface;

public abstract class TLHttpResponseStringHandler implements TLHttpResonpseStringInterface {

    @Override
    public void onResult(String functionName, int ret, String message, int statusCode) {
        onResult2(functionName, ret, message, statusCode);
    }

    public abstract void onResult2(String functionName, int ret, String message, int statusCode);
}

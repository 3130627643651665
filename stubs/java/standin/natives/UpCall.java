package standin.natives;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the Java methods that the native libraries call back ("call from C"), by name, as JNI
 * would: the app's classes are found through the stand-in's own class loader.
 */
final class UpCall {
    private UpCall() {
    }

    static Object call(String className, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> target = Class.forName(className, true, UpCall.class.getClassLoader());
            Method m = target.getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            System.err.println("[native stand-in] " + className + "." + method + " threw " + cause);
            cause.printStackTrace();
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object binder(String method, Class<?>[] types, Object... args) {
        return call("com.weldabex.natives.TLChatServerBinder", method, types, args);
    }
}

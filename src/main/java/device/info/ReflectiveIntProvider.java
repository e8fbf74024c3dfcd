/*
 * Handler that reflectively builds an object of a class whose name is decoded in two steps,
 * passing the app context to its constructor. It then calls a declared one-String method with a
 * decoded argument and returns the Double result as an integer string.
 */
package device.info;

import android.content.Context;

import com.g.is.AppContextHolder;

import java.lang.reflect.Method;

final class ReflectiveIntProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable
    {
        Context context = AppContextHolder.getAppContext();
        double result = 0.0D;

        try {
            Class<?> clazz = Class.forName(new String(StringCodec.decodeBytes((String)StringDecoder.decode(16777217, 0, 0L, "",
                    new byte[] {}))));
            Object object = clazz.getConstructor(
                    new Class[] { android.content.Context.class }).newInstance(new Object[] { context });
            Method method = clazz.getDeclaredMethod(new String(StringCodec.decodeBytes(
                    (String)StringDecoder.decode(16777217, 0, 0L, "", new byte[] {}))),
                    new Class[] { String.class });
            method.setAccessible(true);
            result = (Double) method.invoke(object,
                    new Object[] {new String(StringCodec.decodeBytes(
                            (String)StringDecoder.decode(16777217, 0, 0L, "", new byte[] {})))});
        } catch (Throwable th) {
        }
        // Any failure, including a null result from the invoke, leaves result at 0.0 and returns
        // "0". The cast truncates toward zero, so 3.9 becomes "3".
        return Integer.toString((int) result);
    }
}

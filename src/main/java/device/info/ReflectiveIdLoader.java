/*
 * Loads a class named by a decoded string, creates it with its no-argument constructor and looks
 * up a public method that takes a Context. getValue calls that method with the stored context and
 * returns its String result. Any failure leaves the affected field null, and then getValue returns
 * null.
 */
package device.info;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveIdLoader
{
    private final Context context;
    private Class clazz;
    private Object instance;
    private Method method;

    public String getValue()
    {
        Context context = this.context;
        Method method = this.method;
        Object instance = this.instance;
        if (instance != null && method != null) {
            try {
                return (String)method.invoke(instance, context);
            }  catch (Exception exception) {

            }
        }
        return null;
    }

    public ReflectiveIdLoader(Context context)
    {
        clazz = null;
        instance = null;
        method = null;
        this.context = context;
        try {
            clazz = Class.forName((String)
                StringDecoder.decode(16777217, 0, 0L, "",
                new byte[] {}));
            instance = clazz.newInstance();
        } catch (Exception ignored) {
        }
        try {
            // If Class.forName failed, clazz is null and this call throws NullPointerException,
            // which is caught and leaves method null.
            method = clazz.getMethod((String)
                StringDecoder.decode(16777217, 0, 0L, "", new byte[] {}), 
                new Class[] { android.content.Context.class });
        } catch (Exception exception) {
        }
    }
}

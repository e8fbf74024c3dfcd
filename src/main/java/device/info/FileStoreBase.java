/*
 * Base for handlers that save, load and remove data. dispatch routes three method IDs to the
 * abstract saveData, loadData and removeData, and passes any other ID to the inherited dispatch.
 * Every call first passes a single decoded entry to StringCodec.isAllowed, and returns null when
 * that check fails.
 */
package device.info;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileStoreBase extends Dispatcher.Handler
{

    @Override
    public Object dispatch(int methodID, int intParam, long longParam, String param1, Object param2) throws Throwable
    {
        String entry = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[] {});

        String[] entries = new String[] { entry };

        if (!StringCodec.isAllowed(entries)) {
            return null;
        }

        switch (methodID) {
            // param1 is the path for all three IDs, and param2 must be an Object[]. For 196609 it
            // holds data bytes, file name and type; for 196610 and 196611 it holds file name and
            // type. A wrong shape throws ClassCastException or ArrayIndexOutOfBoundsException to
            // the caller.
            case 196609:
            {
                Object[] arguments = (Object[])param2;
                return saveData(param1, (byte[]) arguments[0], (String) arguments[1], (String) arguments[2]);
            }
            case 196610:
            {
                Object[] arguments = (Object[])param2;
                return loadData(param1, (String) arguments[0], (String) arguments[1]);
            }
            case 196611:
            {
                Object[] arguments = (Object[])param2;
                return removeData(param1, (String) arguments[0], (String) arguments[1]);
            }
        }

        return super.dispatch(methodID, intParam, longParam, param1, param2);
    }

    /**
     * Ignores null streams and swallows IOException on close.
     */
    protected void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            String errorMessage = (String) StringDecoder.decode(16777217, 0, 0L, "bebb38", new byte[]{});
        }
    }

    protected void closeQuietly(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            String errorMessage = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        }
    }

    public abstract Object[] loadData(String path, String fileName, String type);
    public abstract Object[] saveData(String path, byte[] data, String fileName, String type);
    public abstract Object[] removeData(String path, String fileName, String type);
}

package device.info;

/** Joins handlers that answer under another method name to the Dispatcher. */
final class ReflectBridge {

    abstract static class ReflectAdapter extends Dispatcher.Handler {
        @Override
        protected Object handle(int intParam, long longParam, String param1, Object param2) throws Throwable {
            // Every id goes to getSourceDir with the same four values.
            return getSourceDir(intParam, longParam, param1, param2);
        }

        /**
         * Implemented by the handler; the names of its parameters are its own.
         */
        public abstract Object getSourceDir(int id, long value, String text, Object arg) throws Throwable;
    }
}

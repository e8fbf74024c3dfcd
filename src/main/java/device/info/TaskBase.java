package device.info;

/** A Dispatcher handler that answers with the value of one task, run on the call's parameters. */
abstract class TaskBase extends Dispatcher.Handler {
    @Override
    protected Object handle(int intParam, long longParam, String param1, Object param2) {
        // Boxed in a fixed order (int, long, text, object), and run reads them by index.
        return run(new Object[] { intParam, longParam, param1, param2 });
    }

    protected abstract Object run(Object[] args);
}

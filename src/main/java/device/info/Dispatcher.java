package device.info;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes a method id, numbered (group << 16) | n, to the handler that answers it: group 1 the device facts,
 * group 2 the monitor that MonitorBase holds. The code names no ids for the device facts; they are numbered
 * here in the same scheme.
 */
public final class Dispatcher {
    /**
     * Group 1 ids are (1 << 16) | n, so n = 1 to 8 gives 0x10001 to 0x10008.
     */
    public static final int DHCP_DNS = 0x10001;
    public static final int EXTRA_INFO = 0x10002;
    public static final int FALSE = 0x10003;
    public static final int REFLECTIVE_INT = 0x10004;
    public static final int SIGNATURE = 0x10005;
    public static final int SIM_STATE = 0x10006;
    public static final int SOURCE_DIR = 0x10007;
    public static final int UUID = 0x10008;
    public static final int MONITOR_INIT = 0x20001;
    public static final int MONITOR_EVENT = 0x20002;

    /**
     * Only the static block fills the map, and call only reads it.
     */
    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put(DHCP_DNS, new DhcpDnsProvider());
        HANDLERS.put(EXTRA_INFO, new ExtraInfoProvider());
        HANDLERS.put(FALSE, new FalseProvider());
        HANDLERS.put(REFLECTIVE_INT, new ReflectiveIntProvider());
        HANDLERS.put(SIGNATURE, new SignatureProvider());
        HANDLERS.put(SIM_STATE, new SimStateProvider());
        HANDLERS.put(SOURCE_DIR, new SourceDirFetcher());
        HANDLERS.put(UUID, new UuidProvider());
    }

    /** The answer of the handler of the id, or null when no handler has it. */
    public static Object call(int methodID, int intParam, long longParam, String param1, Object param2) throws Throwable {
        // The group is the upper 16 bits, so 0x20002 >> 16 is 2. Every group 2 id goes to the
        // monitor, even ids not listed here, while other ids must be in the map.
        Handler handler = methodID >> 16 == 2 ? MonitorBase.getInstance() : HANDLERS.get(methodID);
        return handler == null ? null : handler.dispatch(methodID, intParam, longParam, param1, param2);
    }

    /** Answers the ids that it is registered under; by default each one through handle. */
    public abstract static class Handler {
        /**
         * A handler that answers several ids overrides this to tell them apart. The default
         * ignores the id.
         */
        public Object dispatch(int methodID, int intParam, long longParam, String param1, Object param2) throws Throwable {
            return handle(intParam, longParam, param1, param2);
        }

        /**
         * Null when a subclass overrides neither method.
         */
        protected Object handle(int intParam, long longParam, String param1, Object param2) throws Throwable {
            return null;
        }
    }
}

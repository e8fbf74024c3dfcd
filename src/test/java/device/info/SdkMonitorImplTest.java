package device.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkMonitorImplTest {

    @Test
    public void refusesAConfigWhoseKeysAreHidden() throws Throwable {
        SdkMonitorImpl monitor = new SdkMonitorImpl();
        MonitorBase.setInstance(monitor);
        // initConfig returns false on text that is not JSON; it does not throw.
        assertFalse(monitor.initConfig("not json"));
        // the aid and URL keys are hidden: no config holds them, and none is taken as initialised
        assertNull(Dispatcher.call(Dispatcher.MONITOR_INIT, 0, 0L, "{\"aid\":\"1\",\"urls\":[\"x\"]}", null));
        // A refused init registers no monitor, so even this lookup gives null.
        assertNull(SDKMonitorUtils.getInstance(null));
        // an event with fewer than its three parts is dropped, not read past its end
        assertNull(Dispatcher.call(Dispatcher.MONITOR_EVENT, 0, 0L, "event", new String[] { "{}", "{}" }));
    }
}

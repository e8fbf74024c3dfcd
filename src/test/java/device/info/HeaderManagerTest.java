/*
 * Robolectric tests for HeaderManager, which InstallExample.start builds against the application
 * context. The tests check the JSON header it assembles, the copy-on-write updateHeader, and how
 * saveRegisterInfo stores returned ids in the header and in the "bdinstall_config" preferences.
 * They also check that saveRegisterInfo notifies the RegisterEvent service and the EventBus.
 * Finally they check how checkInstallState and the change flags compare the live header with what
 * a previous register saved.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.InstallExample;
import com.bytedance.bdinstall.RegisterEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This is the same preferences file HeaderManager writes to, so tests can check what was
     * stored without going through the header.
     */
    private SharedPreferences configPrefs() {
        return context.getSharedPreferences("bdinstall_config", Context.MODE_PRIVATE);
    }

    @Test
    public void buildsTheHeaderFromItsSources() throws Exception {
        HeaderManager manager = InstallExample.start(context);
        JSONObject header = manager.getHeader();
        assertEquals(1, header.getInt("aid"));
        assertEquals("local", header.getString("channel"));
        assertEquals("com.againremove.xlyx", header.getString("package"));
        assertEquals("Android", header.getString("os"));
        assertTrue(header.has("device_model"));
        assertTrue(header.has("resolution"));
        // A second RegisterResult on the same context must report the same client udid, so the
        // udid has to be stable across instances.
        assertEquals(new RegisterResult(context).getClientUdid(), header.getString("clientudid"));
        assertTrue(header.getLong("first_launch_time") > 0);
        assertTrue(manager.loadHeader());
    }

    @Test
    public void updatesOneFieldOnACopy() {
        HeaderManager manager = InstallExample.start(context);
        JSONObject before = manager.getHeader();
        // The first update changes the header and returns true. Repeating the same value changes
        // nothing and returns false.
        assertTrue(manager.updateHeader("custom", "a"));
        assertFalse(manager.updateHeader("custom", "a"));
        // The header object fetched earlier stays untouched, because each update replaces the
        // header with a new copy instead of mutating it.
        assertFalse(before.has("custom"));
        assertNotSame(before, manager.getHeader());
        // A null value removes the key, and the removal counts as a change.
        assertTrue(manager.updateHeader("custom", null));
        assertFalse(manager.getHeader().has("custom"));
    }

    @Test
    public void storesAndReadsTheIds() throws Exception {
        List<String> tokens = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        HeaderManager manager = InstallExample.start(context);
        // The service is registered before saveRegisterInfo runs, so the reply's device_token
        // reaches it. "[tok]" proves it was called exactly once.
        ServiceRegistry.register(RegisterEvent.class, (token, appInfo) -> tokens.add(token));
        EventBus.subscribe(events::add);
        JSONObject reply = new JSONObject().put("bd_did", "111").put("install_id_str", "222")
                .put("ssid", "333").put("device_token", "tok");

        // The reply's second token is read under a hidden key, so a register never counts as complete.
        assertFalse(manager.saveRegisterInfo(reply, new AppInfo(false), new RegisterResult(context)));
        assertEquals("111", manager.getHeader().getString("bd_did"));
        assertEquals("[tok]", tokens.toString());
        assertTrue(events.stream().anyMatch(e -> e instanceof DeviceInfoEvent));
        DeviceInfo ids = manager.getDeviceInfo();
        assertEquals("111", ids.getDeviceId());
        assertEquals("222", ids.getInstallId());

        // a reply without ids leaves the saved ones
        manager.saveRegisterInfo(new JSONObject().put("ssid", "444"), new AppInfo(false), new RegisterResult(context));
        // The reply's bd_did and install_id_str are persisted as device_id and install_id. A reply
        // without them keeps the old values but still updates ssid in the header.
        assertEquals("111", configPrefs().getString("device_id", null));
        assertEquals("222", configPrefs().getString("install_id", null));
        assertEquals("444", manager.getHeader().getString("ssid"));
    }

    @Test
    public void decidesOnRegisteringAgain() throws Exception {
        HeaderManager manager = InstallExample.start(context);
        // On a fresh start with no saved ids the state is 0 and both change flags are true. After
        // ids are saved the state becomes 1 and the flags clear.
        assertEquals(0, manager.checkInstallState());
        assertTrue(manager.isChannelChanged());
        assertTrue(manager.isAppIdChanged());
        manager.saveRegisterInfo(new JSONObject().put("bd_did", "1").put("install_id_str", "2"),
                new AppInfo(false), new RegisterResult(context));
        assertEquals(1, manager.checkInstallState());
        assertFalse(manager.isChannelChanged());
        assertFalse(manager.isAppIdChanged());
        assertFalse(manager.isInstallVersionChanged());

        // A second manager on the same preferences but with channel "store" differs from the saved
        // "local", so it reports a channel change.
        HeaderManager otherChannel = new HeaderManager(context, new AppConfig(configPrefs(), "store", 1, false),
                new AppInfo(false));
        assertTrue(otherChannel.isChannelChanged());
        // Setting version_code to 7 makes the header differ from the version recorded at register,
        // which moves the state to 2.
        manager.updateHeader("version_code", 7);
        assertEquals(2, manager.checkInstallState());
        assertTrue(manager.isInstallVersionChanged());
    }

    @Test
    public void appliesServerConfig() throws Exception {
        HeaderManager manager = InstallExample.start(context);
        // The numeric config value 60 is stored in the preferences as the string "60".
        manager.applyConfig(new JSONObject().put("report_interval", 60), new AppInfo(false));
        assertEquals("60", configPrefs().getString("report_interval", null));
    }
}

package localserver;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the local server stand-in in the Robolectric sandbox before each Application is created,
 * so every test and the start (AppStart) find it at the setting server.base_url (registered in
 * META-INF/services).
 */
public class StartLocalServer implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            // This runs before each Application is created. An IO failure stops setup, so no test
            // runs without the server.
            LocalServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("local server not started", e);
        }
    }
}

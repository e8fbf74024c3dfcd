package localserver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes System.loadLibrary a no-op in app code, so AesUtils' call doesn't load its
 * native library ReportEncrypt (the stand-in built from stubs/native into target/native, on
 * java.library.path). This loads it into the sandbox's class loader, as the device would, before
 * the first Application of the sandbox is created (registered in META-INF/services). Each sandbox
 * loads its own copy, since a JVM binds one library file to one class loader.
 */
public class LoadReportEncrypt implements TestEnvironmentLifecyclePlugin {
    private static boolean loaded;

    @Override
    public synchronized void onSetupApplicationState() {
        if (loaded) {
            return;
        }
        // The first directory that holds the library wins. If none holds it, setup fails here
        // instead of at the first native call.
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File library = new File(dir, System.mapLibraryName("ReportEncrypt"));
            if (library.isFile()) {
                try {
                    // Loading the found file again from another class loader would throw
                    // UnsatisfiedLinkError. A temporary copy has a new path, so each load gets its
                    // own file.
                    Path copy = Files.createTempFile("ReportEncrypt", ".so");
                    // The copy is removed only when the JVM exits, not after it is loaded.
                    copy.toFile().deleteOnExit();
                    Files.copy(library.toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
                    Runtime.getRuntime().load(copy.toString());
                    loaded = true;
                    return;
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("ReportEncrypt not copied", e);
                }
            }
        }
        throw new IllegalStateException("ReportEncrypt not found on java.library.path");
    }
}

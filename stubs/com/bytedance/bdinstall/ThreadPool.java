// Stand-in for the device-registration SDK's ThreadPool (com.bytedance.bdinstall), which the project doesn't
// have: runs its jobs one after another on a background thread.
package com.bytedance.bdinstall;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bdinstall");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}

/*
 * Keeps one shared instance that runs a VerifyThread task on a single daemon thread, where start
 * launches the task and cancel clears its flag so its loop ends.
 */
package com.zalridor.ui.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LicenseVerifier {
    private static final LicenseVerifier instence = new LicenseVerifier();
    private VerifyThread verifyThread;
    private ExecutorService exec;

    public static LicenseVerifier getInstance() {
        return instence;
    }

    public void start() {
        // A new executor and task are created only when none exists or the last task was told to
        // stop; otherwise start does nothing.
        if (verifyThread == null || !verifyThread.hasToRun) {
            exec = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }
            });
            verifyThread = new VerifyThread();
            exec.execute(verifyThread);
        }
    }

    public void cancel() {
        if (verifyThread != null) {
            // Only clears the flag, so the task leaves its loop at its next check.
            verifyThread.hasToRun = false;
        }

    }

}

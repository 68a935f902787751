package com.zalridor.ui.utils;

import com.zalridor.ui.apicallers.ApiCallHandler;

import java.util.concurrent.TimeUnit;

/**
 * The task run by {@link LicenseVerifier}.
 */
class VerifyThread implements Runnable {
    /**
     * volatile so that a false written by cancel on another thread is seen by this loop.
     */
    protected volatile boolean hasToRun = true;

    /**
     * Runs the thread every 10s and verifies if license is correct. 
     */
    @Override
    public void run() {
        // The flag is read only between rounds, so a stop waits out the current check and the 10
        // second sleep.
        while (hasToRun) {
            try {
                ApiCallHandler.getInstance().isLicenseValid();
                TimeUnit.SECONDS.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

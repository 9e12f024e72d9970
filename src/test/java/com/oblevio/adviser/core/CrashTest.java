/*
 * Makes a thread throw while an AboutActivity is open and checks the app's uncaught-exception
 * handling. A temporary SecurityManager turns System.exit into an exception, so the test JVM keeps
 * running. The test then checks the exit status, that the screen is finishing, and that the UTF-8
 * crash report on external storage names the thread, the version and the exception.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.other.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/** Job 42: an uncaught exception under any BaseActivity is written to the crash file, then the app exits. */
@RunWith(Device.class)
public class CrashTest {

    @Test
    public void crashIsWrittenToTheCrashFileThenTheAppExits() throws Exception {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // This is a one-element array so the anonymous manager can record the status. It stays -1
        // if exit is never called, which fails the status assertion.
        int[] exitStatus = {-1};
        // checkPermission is empty, so installing this manager refuses nothing else, and checkExit
        // throws instead of letting the process stop.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("报价数据异常");
            }, "worker-7");
            worker.start();
            // join returns only after the thread has ended, so its uncaught-exception handling has
            // run before anything is asserted.
            worker.join();
        } finally {
            // Removing the manager in finally keeps it from outliving this test even if join
            // throws.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(screen.isFinishing());
        String report = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "handcar/error.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Thread Name:worker-7"));
        assertTrue(report.contains("版本1.0,1,"));
        assertTrue(report.contains("java.lang.IllegalStateException: 报价数据异常"));
    }
}

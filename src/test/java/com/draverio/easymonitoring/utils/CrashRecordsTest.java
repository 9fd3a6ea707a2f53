/*
 * Checks that an uncaught exception passing through CrashHandler and an exception handed to
 * CrashLogger both end up as AVOAppCrashLog objects whose log_file holds the exception message. It
 * also checks that CrashHandler forwards the uncaught exception to the handler it wrapped. Each
 * message ends in System.nanoTime(), so a match cannot come from a log written earlier.
 */
package com.draverio.easymonitoring.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.draverio.easymonitoring.entity.AVOAppCrashLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashRecordsTest {

    /** True when a crash log in the cloud holds a trace with the given message. */
    private static boolean logged(String message) throws Exception {
        for (AVOAppCrashLog log : AVQuery.getQuery(AVOAppCrashLog.class).find()) {
            AVFile file = log.getAVFile("log_file");
            String text = new String(Files.readAllBytes(new File(Uri.parse(file.getUrl()).getPath()).toPath()),
                    StandardCharsets.UTF_8);
            if (text.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uncaughtAndCaughtExceptionsAreSavedAsCloudLogFiles() throws Exception {
        // The log folder is made once per process; the test sandbox removes each test's folders.
        new File(AppPaths.appDir).mkdirs();
        // A one-element array lets the lambda below record the throwable it receives.
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The application must already have made the CrashHandler singleton the default handler.
        // Otherwise the calls below would not exercise it.
        assertSame(CrashHandler.getInstance(), installed);
        // The handler App found before it stands in for the system one, which would end the process.
        ReflectionHelpers.setField(installed, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> passedOn[0] = e);

        IllegalStateException crash = new IllegalStateException("crash " + System.nanoTime());
        installed.uncaughtException(Thread.currentThread(), crash);
        // Checks that the very same throwable was passed on after logging, not a wrapper or copy.
        assertSame(crash, passedOn[0]);
        assertTrue(logged(crash.getMessage()));

        RuntimeException caught = new RuntimeException("upload " + System.nanoTime());
        CrashLogger.getInstance().handleException(caught);
        assertTrue(logged(caught.getMessage()));
    }
}

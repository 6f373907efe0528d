/*
 * Test helpers shared by Launcher and the Robolectric tests: install prepares a fresh application,
 * CityGeocoder fixes the reported city, and idleUntil advances the main looper in simulated time.
 * Calling install first in each test removes the unpacked web app and the downloaded zip left by
 * earlier runs.
 */
package com.prirerex.investor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** What the tests and the launcher share: the host's part of an install, and waiting on the app. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Bugly replaces the JVM's uncaught-exception handler, which would end the test fork; the
     * manifest's permissions are granted as an install grants them; the web app from a run before
     * is removed.
     */
    public static Application install() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        delete(new File("/sdcard/et_container/invest_www"));
        // This is DOWNLOAD_DIR plus invest_www.zip, the name H5DownloadMng reads for the package
        // invest_www.
        delete(new File("/mnt/sdcard/et_container/invest_www.zip"));
        return app;
    }

    /**
     * Deletes depth-first, since File.delete removes a directory only once it is empty; a missing
     * path lists null, and delete then just returns false.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The device's geocoder: every place is in 上海市. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            return Collections.singletonList(address);
        }
    }

    /** Runs the main looper on (simulated time, 50 ms a step) until the condition holds, at most 10 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 1000 steps of 50 ms simulated time make the 10 s limit; the short real sleep gives
        // background threads, such as downloads, time to progress between steps.
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One last check after the limit, so a condition met during the final step still returns
        // true.
        return condition.call();
    }
}

/*
 * Runs the splash's version check against ContainerServer, serving a temporary folder. Each test
 * writes versions.txt (first line the app's APK, then the web packages) plus any package files,
 * and then builds SplashActivity. setUp records web package 1.1.3, no pending unpack (updateflag
 * "2") and a seen guide, so every outcome comes from the versions served. A newer app raises an
 * update dialog that leads either to Home or to an APK download and the installer. A newer web
 * package is downloaded, checked against its MD5 and recorded with updateflag "1" for the next
 * start. Results are read from started activities, preferences, files and the app log.
 */
package com.prirerex.investor.core;

import static com.prirerex.investor.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.prirerex.investor.AppTestSupport;
import com.prirerex.investor.activity.HomeActivity;
import com.prirerex.investor.activity.SplashActivity;
import com.prirerex.investor.utils.DownLoaderTask;
import com.prirerex.investor.utils.SharedPreferenceUtil;
import com.welnevan.library.application.ETApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stub.server.ContainerServer;

/** The version check as the splash runs it after its start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContainerUpdateTest {

    /**
     * A fresh folder per test; ContainerServer.start re-points the already running server at it.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private Application app;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.install();
        ContainerServer.start(server.getRoot());
        // Removes any APK from an earlier test, so the file compared later can only come from this
        // test's download.
        new File("/sdcard/et_container/download_app/investor.apk").delete();
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "2");
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "invest_www", "1.1.3");
        SharedPreferenceUtil.setBooleanDataIntoSP("spInfo", "showNavigation", true);
    }

    /**
     * Each file gets the content "content of <name>", which also fixes the MD5 the server reports.
     * The splash is built last, so the server already holds everything when the check runs; call
     * it once per test.
     */
    private void serve(String versions, String... files) throws Exception {
        Files.write(new File(server.getRoot(), "versions.txt").toPath(), versions.getBytes("UTF-8"));
        for (String file : files) {
            Files.write(new File(server.getRoot(), file).toPath(), ("content of " + file).getBytes("UTF-8"));
        }
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Gives "" until the log file exists, so idleUntil can poll it from the start.
     */
    private String log() throws Exception {
        File file = new File(app.getFilesDir(), ETApplication.LOG_FILE);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * The splash must still be alive and have started nothing while the dialog waits for the user.
     */
    private AlertDialog updateDialog() throws Exception {
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否现在更新？", shadowOf(dialog).getMessage().toString());
        assertFalse(splash.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        return dialog;
    }

    @Test
    public void newerAppAsksToUpdateAndLaterOpensTheMainScreen() throws Exception {
        // investor 2.0 raises the update dialog, while invest_www 1.1.3 matches the recorded
        // version; declining goes on to Home.
        serve("investor 2.0\ninvest_www 1.1.3\n");
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // investor.apk is served, so accepting downloads it to /sdcard/et_container/download_app
        // and opens it with ACTION_VIEW and the APK MIME type.
        serve("investor 2.0\n", "investor.apk");
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File("/sdcard/et_container/download_app/investor.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(Files.readAllBytes(new File(server.getRoot(), "investor.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedApkDownloadReachesOnDownloadFailureAndTheMainScreen() throws Exception {
        // No investor.apk is written, so /files/investor.apk answers 404; the failure is logged
        // with that code and the splash still goes on to Home.
        serve("investor 2.0\n");
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(idleUntil(() -> log().contains("download failed: 404")));
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerWebPackageIsDownloadedCheckedAndRecordedForTheNextStart() throws Exception {
        // The served 1.2.0 must count as newer than the recorded 1.1.10 (second part 2 against 1).
        // After the download, the version becomes 1.2.0 and updateflag "1", and the zip stays
        // under /mnt/sdcard/et_container for the next start to unpack.
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "invest_www", "1.1.10");
        serve("investor 1.0\ninvest_www 1.2.0\n", "invest_www.zip");

        assertTrue(idleUntil(() -> "1".equals(SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag"))));
        assertEquals("1.2.0", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "invest_www"));
        assertArrayEquals(Files.readAllBytes(new File(server.getRoot(), "invest_www.zip").toPath()),
                Files.readAllBytes(Paths.get("/mnt/sdcard/et_container/invest_www.zip")));
    }

    @Test
    public void sameWebPackageVersionsDownloadNothing() throws Exception {
        // Both web packages are served at the versions already recorded (invest_www 1.1.3 from
        // setUp, news 1.2.0 here), and investor 1.0 raises no dialog.
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "news", "1.2.0");
        serve("investor 1.0\ninvest_www 1.1.3\nnews 1.2.0\n", "invest_www.zip", "news.zip");

        // The log line marks the end of the check; the looper idle and the short sleep give any
        // download that was wrongly started time to show up before the absence checks.
        assertTrue(idleUntil(() -> log().contains("SplashActivity ---成功")));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertFalse(new File("/mnt/sdcard/et_container/invest_www.zip").exists());
        assertFalse(new File("/mnt/sdcard/et_container/news.zip").exists());
        assertEquals("2", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag"));
    }

    @Test
    public void wrongMd5RecordsNothingAndDeletesTheFile() throws Exception {
        // serve starts a splash only to give the task a context. The task is built directly with
        // an expected MD5 that is not the served file's. Its arguments are version, URL, package
        // name, MD5, target folder and context.
        serve("investor 1.0\n", "invest_www.zip");
        DownLoaderTask task = new DownLoaderTask("1.1.4", "http://127.0.0.1:8765/files/invest_www.zip", "invest_www",
                "00000000000000000000000000000000", "/mnt/sdcard/et_container/", splash);
        task.execute();

        // get returns the task's result: false for the mismatch, and the downloaded file is
        // removed with nothing written to the preferences.
        assertFalse(task.get(10, TimeUnit.SECONDS));
        assertFalse(new File("/mnt/sdcard/et_container/invest_www.zip").exists());
        assertEquals("1.1.3", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "invest_www"));
        assertEquals("2", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag"));
    }
}

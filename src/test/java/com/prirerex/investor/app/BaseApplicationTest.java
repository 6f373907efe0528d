/*
 * Checks what the application does when it starts: it creates the download folder, initialises the
 * ImageLoader and writes log lines to its log file in the files dir. It also checks how Logger
 * routes each level and what BaseActivity's toast and loading-dialog helpers show. Logger is used
 * through static methods, so tearDown sets debug back to off; otherwise a test that switched it on
 * could change what later tests see.
 */
package com.prirerex.investor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerex.investor.AppTestSupport;
import com.prirerex.investor.R;
import com.prirerex.investor.view.ETLoadingDialog;
import com.welnevan.library.application.ETApplication;
import com.welnevan.library.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.install();
    }

    @After
    public void tearDown() {
        Logger.setDebugOn(false);
    }

    @Test
    public void appStartMakesItsFoldersLogsToItsFileAndInitialisesTheImageLoader() throws Exception {
        assertTrue(app instanceof BaseApplication);
        assertTrue(new File(BaseApplication.STORANGE_DOWNLOAD_APK_DIR).isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());

        // Debug is off here, yet the error still reaches the log file, written as "tag: message".
        Logger.e("Test", "started");
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), ETApplication.LOG_FILE).toPath()), "UTF-8");
        assertTrue(log, log.contains("Test: started"));
    }

    /**
     * d1 reaches logcat although debug is off. e1 and i1 do not, and e2 does once debug is on. The
     * added logger receives all four in call order, whatever the debug setting.
     */
    @Test
    public void debugAlwaysReachesLogcatOtherLevelsOnlyWhileDebugIsOnAddedLoggersGetAll() {
        List<String> added = new ArrayList<String>();
        Logger.addLogger((level, tag, msg) -> added.add(msg));
        Logger.d("Test", "d1");
        Logger.e("Test", "e1");
        Logger.i("i1");
        Logger.setDebugOn(true);
        Logger.e("e2");

        List<String> logcat = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logcat.add(item.msg);
        }
        assertTrue(logcat.contains("d1") && logcat.contains("e2"));
        assertFalse(logcat.contains("e1") || logcat.contains("i1"));
        assertEquals(List.of("d1", "e1", "i1", "e2"), added);
    }

    @Test
    public void baseActivityShowsToastsAndTheLoadingDialog() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // R.string.prompt resolves to "提示".
        activity.showShortToast(R.string.prompt);
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
        activity.showLongToast("长");
        assertEquals("长", ShadowToast.getTextOfLatestToast());

        activity.showLoadingDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ETLoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing hides the same dialog that showLoadingDialog showed, so the latest dialog is
        // no longer showing.
        activity.dismissLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

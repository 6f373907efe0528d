/*
 * Runs SplashActivity from different starting states and checks where it leads: which screen opens
 * next, what gets unpacked, and what is written to SharedPreferences. Each test first seeds the
 * "spAppInfo" and "spInfo" preferences or files, then builds the activity. It then waits with
 * idleUntil, because the splash finishes its work later than setup returns. In the "spAppInfo"
 * preferences, updateflag "2" means nothing is waiting to be unpacked and "1" means a downloaded
 * package is. In the "spInfo" preferences, showNavigation records that the guide was already seen.
 */
package com.prirerex.investor.activity;

import static com.prirerex.investor.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.prirerex.investor.AppTestSupport;
import com.prirerex.investor.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.install();
    }

    /**
     * setup() takes the activity through create, start and resume. peek waits without consuming,
     * and the final get removes the first started intent and returns it, so each call sees exactly
     * one new screen.
     */
    private Intent startSplashUntilNextScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartUnpacksTheWebAppAndOpensTheGuide() throws Exception {
        // With empty preferences the bundled web package is unpacked under
        // /sdcard/et_container/invest_www. Its version, 1.1.3, is recorded under invest_www and
        // updateflag is set to "2". The guide opens because showNavigation is not set.
        Intent next = startSplashUntilNextScreen();

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File("/sdcard/et_container/invest_www/index.html").isFile());
        assertEquals("1.1.3", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "invest_www"));
        assertEquals("2", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag"));
    }

    @Test
    public void laterStartOpensHomeOnceTheGuideWasSeen() throws Exception {
        // updateflag "2" means nothing is waiting to be unpacked, and showNavigation true means
        // the guide was seen, so the splash goes straight to Home.
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "2");
        SharedPreferenceUtil.setBooleanDataIntoSP("spInfo", "showNavigation", true);

        assertEquals(HomeActivity.class.getName(), startSplashUntilNextScreen().getComponent().getClassName());
    }

    @Test
    public void downloadedPackageIsUnpackedAtTheNextStart() throws Exception {
        // A download is placed under /mnt/sdcard/et_container, while the unpacked app lives under
        // /sdcard/et_container/invest_www. The bundled asset zip is copied in to play the
        // downloaded package, and updateflag "1" marks it as waiting.
        new File("/mnt/sdcard/et_container").mkdirs();
        Files.copy(Paths.get("src/main/assets/invest_www.zip"), Paths.get("/mnt/sdcard/et_container/invest_www.zip"),
                StandardCopyOption.REPLACE_EXISTING);
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "1");

        Intent next = startSplashUntilNextScreen();

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File("/sdcard/et_container/invest_www/index.html").isFile());
        // Unpacking announces itself with a "zipResult" broadcast, the first one sent, and resets
        // updateflag to "2"; the guide opens because showNavigation was not set here.
        assertEquals("zipResult", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("2", SharedPreferenceUtil.getStringValueFromSP("spAppInfo", "updateflag"));
    }

    @Test
    public void withoutNetworkADialogLeadsToTheMainScreenOrTheNetworkSettings() throws Exception {
        // Without an active network the splash shows a dialog and waits: it does not finish and
        // starts nothing until a button is pressed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "2");
        SharedPreferenceUtil.setBooleanDataIntoSP("spInfo", "showNavigation", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("网络异常，是否去设置网络？", shadowOf(dialog).getMessage().toString());
        // The negative button goes on to Home. The test consumes that intent before pressing the
        // positive button, which opens the wireless settings.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void locationFixIsStoredInSpInfo() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Polls until a city is stored. The fix's coordinates are kept as strings in "spInfo" next
        // to the geocoded city.
        idleUntil(() -> !SharedPreferenceUtil.getStringValueFromSP("spInfo", "city").isEmpty());

        assertEquals("上海", SharedPreferenceUtil.getStringValueFromSP("spInfo", "city"));
        assertEquals("31.23", SharedPreferenceUtil.getStringValueFromSP("spInfo", "latitude"));
        assertEquals("121.47", SharedPreferenceUtil.getStringValueFromSP("spInfo", "longitude"));
    }
}

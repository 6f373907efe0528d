/*
 * Starts HomeActivity under Robolectric, pulls its CordovaWebView and Cordova bridge out of
 * private fields, and drives the Check_net, GolderLocation and ShareProjectInfo plugins through
 * the PluginManager. exec gives each call a fresh callback id and runs the main looper. It then
 * returns the last JavaScript the WebView evaluated, but only if that script names the id, so a
 * plugin that has not answered yet gives "". Each test checks the status and payload inside that
 * script, along with any toasts shown, location listeners registered and activities started.
 */
package com.prirerex.investor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.prirerex.investor.AppTestSupport;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Home and the three plugins, reached the way the page's cordova.js reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The activity must load this page (checked in homeLoadsTheUnpackedWebApp), and the bridge is
     * initialised with it as origin.
     */
    private static final String PAGE = "file:///sdcard/et_container/invest_www/index.html";
    private Application app;
    private CordovaWebView appView;
    private LocationManager locationManager;
    /**
     * Appended to the service name to make callback ids such as "Check_net1" and "Check_net2".
     * Distinct ids keep exec from mistaking an earlier call's answer for the current one. JUnit
     * makes a new instance per test, so it starts at 0 each time.
     */
    private int callbackId;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.install();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        CordovaActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // appView is not public on CordovaActivity and bridge is not public on
        // SystemWebViewEngine, so both are read by reflection.
        appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(home);
        CordovaBridge bridge = (CordovaBridge) field(SystemWebViewEngine.class, "bridge").get(appView.getEngine());
        // Does what cordova.js does at startup. In Cordova, "gap_init:3" selects the eval bridge
        // mode, which delivers plugin results with evaluateJavascript, so exec can read them from
        // the WebView shadow. Without this call the results would not reach evaluateJavascript.
        bridge.promptOnJsPrompt(PAGE, "", "gap_init:3");
    }

    /**
     * getDeclaredField sees only fields declared on the exact class given, so callers name the
     * declaring class (CordovaActivity, SystemWebViewEngine) and not the runtime subclass; it
     * throws NoSuchFieldException otherwise.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Calls the plugin and gives the JavaScript that the result reaches the page with. */
    private String exec(String service, String action, String args) {
        // Pre-increment, so the first call of a test gets an id ending in 1.
        String id = service + ++callbackId;
        appView.getPluginManager().exec(service, action, id, args);
        // Plugin results are posted to the main looper; idling runs them so their JavaScript is
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf((WebView) appView.getView()).getLastEvaluatedJavascript();
        // Cordova quotes the callback id inside callbackFromNative('id', ...). A null script, or
        // one from another call, gives "".
        return js != null && js.contains("'" + id + "'") ? js : "";
    }

    @Test
    public void homeLoadsTheUnpackedWebApp() {
        assertEquals(PAGE, appView.getUrl());
        assertEquals(PAGE, shadowOf((WebView) appView.getView()).getLastLoadedUrl());
    }

    @Test
    public void checkNetAnswersOneWithNetworkTwoAndAToastWithout() {
        // The expected text is the tail of Cordova's callback: success true, status 1
        // (PluginResult.Status.OK), then the argument array. With a network the answer is the
        // string "1".
        assertTrue(exec("Check_net", "check_net", "[]").contains("true,1,[\"1\"]"));
        // With no active network the next check answers "2" and shows the network-error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(exec("Check_net", "check_net", "[]").contains("true,1,[\"2\"]"));
        assertEquals("网络异常，请检查网络连接!", ShadowToast.getTextOfLatestToast());

        assertTrue(exec("Check_net", "load_url", "[]").contains(",true,1,"));
        assertEquals("重新加载url", ShadowToast.getTextOfLatestToast());
        // An unknown action ends with success false and status 9, which is
        // PluginResult.Status.ERROR.
        assertTrue(exec("Check_net", "other", "[]").contains(",false,9,"));
    }

    @Test
    public void locationStopReleasesTheUpdatesAndEachCallGetsAFixAsStrings() {
        // With no fix yet, getCurrentPosition answers nothing (""), but it leaves a listener on
        // the LocationManager; stop answers 200 and removes it.
        assertEquals("", exec("GolderLocation", "getCurrentPosition", "[]"));
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertTrue(exec("GolderLocation", "stop", "[]").contains("true,1,[200]"));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // A new request after stop; the simulated fix is delivered to its listener, and idling
        // lets the answer reach the page, with coordinates as strings and the geocoded city.
        exec("GolderLocation", "getCurrentPosition", "[]");
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        String fix = shadowOf((WebView) appView.getView()).getLastEvaluatedJavascript();
        assertTrue(fix, fix.contains("{\"longitude\":\"121.47\",\"latitude\":\"31.23\",\"city\":\"上海\"}"));

        // A third request must get the new fix: changing the latitude to 30.5 shows the page
        // receives the fresh value, not the previous 31.23.
        exec("GolderLocation", "getCurrentPosition", "[]");
        location.setLatitude(30.5);
        shadowOf(locationManager).simulateLocation(new Location(location));
        shadowOf(Looper.getMainLooper()).idle();
        fix = shadowOf((WebView) appView.getView()).getLastEvaluatedJavascript();
        assertTrue(fix, fix.contains("\"latitude\":\"30.5\""));
    }

    @Test
    public void shareOpensTheChooserWithTheGivenStringsOrTheDefaults() {
        // Argument order is title, image URL, link, text; the expected EXTRA_TEXT below joins them
        // as text, link, image with newlines.
        String args = "[\"标题\",\"http://127.0.0.1/a.png\",\"http://127.0.0.1/p\",\"正文\"]";
        assertTrue(exec("ShareProjectInfo", "ShareProjectInfo", args).contains(",true,1,"));
        // The started activity is the chooser; the ACTION_SEND intent it offers is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("正文\nhttp://127.0.0.1/p\nhttp://127.0.0.1/a.png", send.getStringExtra(Intent.EXTRA_TEXT));

        // Empty strings fall back to the app's default subject and text.
        exec("ShareProjectInfo", "ShareProjectInfo", "[\"\",\"\",\"\",\"\"]");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("梧桐凤凰", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎使用梧桐凤凰,您的专业投资顾问\nhttp://www.share-site.example"));

        assertTrue(exec("ShareProjectInfo", "other", "[]").contains(",false,9,"));
    }
}

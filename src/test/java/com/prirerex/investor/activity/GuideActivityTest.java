/*
 * Checks the guide screen through its pager: three image pages with one visible at a time, left
 * swipes that turn pages, and two ways off the last page, tap or swipe, each of which starts
 * HomeActivity and stores showNavigation. setUp calls install first so every test starts fresh,
 * then builds GuideActivity and finds the pager.
 */
package com.prirerex.investor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prirerex.investor.AppTestSupport;
import com.prirerex.investor.R;
import com.prirerex.investor.utils.SharedPreferenceUtil;
import com.prirerex.investor.view.EteGuidePager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private Application app;
    private EteGuidePager pager;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.install();
        // setup takes the activity through create to resume, so the pager already holds its pages.
        pager = Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.new_guide_page);
    }

    private Bitmap pageBitmap(int page) {
        // Pages are the pager's direct children in order, each with an img_1 image holding a
        // bitmap.
        return ((BitmapDrawable) ((ImageView) pager.getChildAt(page).findViewById(R.id.img_1)).getDrawable()).getBitmap();
    }

    private void swipeLeft() {
        long now = SystemClock.uptimeMillis();
        // x 600 to 100 exceeds the touch slop both at the move and at the up, so one call turns
        // exactly one page forward.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    private void assertHomeOpenedAndGuideDone() {
        // getNextStartedActivity also removes that intent from the queue, so each started activity
        // is checked once.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // showNavigation set to true in spInfo records that the guide has been completed.
        assertTrue(SharedPreferenceUtil.getBooleanValueFromSP("spInfo", "showNavigation"));
    }

    @Test
    public void threePagesEachShowItsImageOneAtATime() {
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(pageBitmap(i));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, pager.getChildAt(i).getVisibility());
        }
        swipeLeft();
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
    }

    @Test
    public void tappingTheLastPageOpensHomeAndFreesTheBitmapsTwoSecondsLater() {
        Bitmap first = pageBitmap(0);
        swipeLeft();
        swipeLeft();
        // Two swipes reach the third page; clicking it is the tap path off the guide.
        pager.getChildAt(2).performClick();

        assertHomeOpenedAndGuideDone();
        // The first bitmap is not yet recycled at 1.9 s and is recycled by 2.1 s, which bounds the
        // delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(first.isRecycled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(first.isRecycled());
    }

    @Test
    public void swipingOnFromTheLastPageOpensHome() {
        swipeLeft();
        swipeLeft();
        // After two swipes the last page shows and nothing has started yet; only the third swipe
        // calls finish.
        assertNull(shadowOf(app).getNextStartedActivity());
        swipeLeft();

        assertHomeOpenedAndGuideDone();
    }
}

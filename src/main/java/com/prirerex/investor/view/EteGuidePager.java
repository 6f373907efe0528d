/*
 * Stacks all guide views as children and shows one at a time by switching visibility, without
 * scrolling. A horizontal move past the touch slop is taken from the children. On finger up the
 * distance decides the result: a left swipe beyond the slop goes forward, or calls finish on the
 * last page, and a right swipe goes back unless on the first page.
 */
package com.prirerex.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：一次显示一页，左右滑动翻页，在最后一页继续向左滑动时调用GuidePageListener.finish()
 */
public class EteGuidePager extends FrameLayout {

    private final List<View> items = new ArrayList<View>();
    private final int touchSlop;
    private int current;
    private float downX;
    private GuidePageListener guidePageListener;

    public interface GuidePageListener {
        void finish();
    }

    public EteGuidePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGuidePageListener(GuidePageListener listener) {
        guidePageListener = listener;
    }

    /**
     * Replaces any earlier pages and always resets to the first one.
     */
    public void initGuideItems(List<View> views) {
        removeAllViews();
        items.clear();
        items.addAll(views);
        for (View view : views) {
            addView(view);
        }
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Only a move farther than the slop from the down point is taken, so taps still reach the
        // page views and their click listeners.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach this view directly record their start here; after an intercept, the
        // down was already recorded in onInterceptTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // E.g. with a slop of 8 px, a finger going from x 600 to 100 gives dx -500, so the
            // pager moves forward.
            if (dx < -touchSlop) {
                if (current < items.size() - 1) {
                    showPage(current + 1);
                } else if (guidePageListener != null) {
                    guidePageListener.finish();
                }
            } else if (dx > touchSlop && current > 0) {
                showPage(current - 1);
            }
        }
        // Consuming every event keeps the following move and up events coming here.
        return true;
    }
}

package com.torvenia.lznews.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fling over the headlines turns them: the larger distance decides the direction. */
@RunWith(RobolectricTestRunner.class)
public class VerticalGestureDetectorTest {

    private static void fling(VerticalGestureDetector view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void flingsAreReportedByDirection() {
        VerticalGestureDetector view = new VerticalGestureDetector(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 500, 500);
        final StringBuilder seen = new StringBuilder();
        view.setOnGesture(new VerticalGestureDetector.OnGesture() {
            public void up() {
                seen.append("up ");
            }

            public void down() {
                seen.append("down ");
            }

            public void left() {
                seen.append("left ");
            }

            public void right() {
                seen.append("right ");
            }
        });
        fling(view, 250, 400, 230, 100);
        fling(view, 250, 100, 280, 400);
        fling(view, 400, 250, 100, 200);
        assertEquals("up down left ", seen.toString());
    }
}

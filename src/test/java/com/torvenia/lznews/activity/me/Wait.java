/*
 * Polls a condition for up to ten seconds of real time and throws AssertionError on timeout or
 * interruption. Each round advances the main looper's clock by 50 ms, running whatever is due,
 * then sleeps 20 ms so work on other threads can go on.
 */
package com.torvenia.lznews.activity.me;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main thread until the stand-in's answers have been handled. */
public class Wait {
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Helpers the news app's tests use to move through screens as a user would. launch builds the
 * activity named in an intent through its whole start. settle advances the main looper while real
 * time passes for network threads, and returns the next activity the application was asked to
 * start, which a caller hands back to launch to go from screen to screen. page taps through a
 * pager, pager finds one in a view tree, and texts/collect report what a laid-out tree shows,
 * which print writes out.
 */
package com.torvenia.lznews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens in Robolectric as a user does, and reads what they show (AppStart, StartTest). */
public class Screens {

    /** Builds the intent's activity through its whole start, as the system would. */
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component. Its class is loaded and checked to be an
        // Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main thread while answers arrive; returns the next activity started, or null after the wait. */
    public static Intent settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Application app = RuntimeEnvironment.getApplication();
        do {
            // Each round advances the looper clock by 50 ms, so delayed posts such as screen
            // timers fire, then sleeps 50 ms of real time for work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Runs what is already due on the main thread before the started intent is
                // returned.
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // Null means no activity was started within the given time.
        return null;
    }

    /** Goes to a pager's last page and taps the pages shown. */
    public static void page(ViewPager pager) {
        // Jumps to the last page and idles so the pager settles. Only the child views the pager
        // holds around that page are then tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
    }

    /** The first pager in a view tree, depth first. */
    public static ViewPager pager(View v) {
        // Depth first: the first child subtree that holds a pager wins over later siblings.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Prints the screen's texts, laid out at the display's size. */
    public static void print(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics d = a.getResources().getDisplayMetrics();
        // Measures and lays out at exactly the display's size, so the texts are read from a screen
        // with its real dimensions.
        root.measure(MeasureSpec.makeMeasureSpec(d.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(d.heightPixels, MeasureSpec.EXACTLY));
        root.layout(0, 0, d.widthPixels, d.heightPixels);
        System.out.println("== " + a.getClass().getName());
        for (String line : texts(root)) {
            System.out.println("   " + line);
        }
    }

    /** What a screen shows: the texts of its visible views, in order, and the page count of each pager. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE, and everything under it, is left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            // A pager is reported as its page count, for example "[4 pages]", and its children are
            // still walked for their texts.
            out.add("[" + ((ViewPager) v).getAdapter().getCount() + " pages]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

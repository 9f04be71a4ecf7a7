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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news app's start command: {@code mvn -B test -Dtest=AppStart [-Dactivity=<class>]}.
 * Starts the stand-in server, lets Robolectric create the Application the manifest names and launch
 * the manifest's launcher activity (or the declared activity given by -Dactivity), follows the screens
 * it opens up to the home and prints what each one shows. On the way from the launcher, a screen that
 * opens nothing by itself and holds a pager (the guide) is paged to its end and its last page tapped,
 * as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The app's home: the start is followed up to it. */
    static final String HOME = "com.torvenia.lznews.IndexActivity";

    @Test
    public void start() throws Exception {
        server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = launch(intent);
        while (activity != null) {
            boolean home = activity.getClass().getName().equals(HOME);
            Intent next = settle(home ? 3000 : 10000);
            print(activity);
            if (home) return;
            ViewPager pager = pager(activity.getWindow().getDecorView());
            if (next == null && name.isEmpty() && pager != null) {
                page(pager);
                next = settle(3000);
            }
            activity = next == null ? null : launch(next);
        }
    }

    /** Builds the intent's activity through its whole start, as the system would. */
    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main thread while answers arrive; returns the next activity started, or null after the wait. */
    static Intent settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Application app = RuntimeEnvironment.getApplication();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Goes to a pager's last page and taps the pages shown. */
    static void page(ViewPager pager) {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
    }

    /** The first pager in a view tree, depth first. */
    static ViewPager pager(View v) {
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
    static void print(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics d = a.getResources().getDisplayMetrics();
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
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            out.add("[" + ((ViewPager) v).getAdapter().getCount() + " pages]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

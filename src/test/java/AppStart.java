import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
 * it opens up to the home and prints what each one shows. A screen that opens nothing by itself and
 * holds a pager (the guide) is paged to its end and its last page tapped, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = launch(intent);
        for (int screen = 0; screen < 8 && activity != null; screen++) {
            Intent next = settle(10000);
            if (next == null && !name.isEmpty()) {
                print(activity);
                return;
            }
            if (next == null) {
                View pager = find(activity.getWindow().getDecorView(), "ViewPager");
                if (pager == null) {
                    print(activity);
                    return;
                }
                print(activity);
                page(pager);
                next = settle(3000);
            } else {
                print(activity);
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
            shadowOf(Looper.getMainLooper()).idle();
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
    static void page(View pager) throws Exception {
        Object adapter = pager.getClass().getMethod("getAdapter").invoke(pager);
        int count = (Integer) adapter.getClass().getMethod("getCount").invoke(adapter);
        pager.getClass().getMethod("setCurrentItem", int.class).invoke(pager, count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup g = (ViewGroup) pager;
        for (int i = 0; i < g.getChildCount(); i++) {
            g.getChildAt(i).performClick();
        }
    }

    /** The first view, depth first, whose class or a superclass has this simple name. */
    static View find(View v, String simpleName) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), simpleName);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void print(Activity a) throws Exception {
        System.out.println("== " + a.getClass().getName());
        for (String line : texts(a.getWindow().getDecorView())) {
            System.out.println("   " + line);
        }
    }

    /** What a screen shows: the texts of its visible views, in order, and the page count of each pager. */
    public static List<String> texts(View root) throws Exception {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) throws Exception {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (find(v, "ViewPager") == v) {
            Object adapter = v.getClass().getMethod("getAdapter").invoke(v);
            if (adapter != null) {
                out.add("[" + adapter.getClass().getMethod("getCount").invoke(adapter) + " pages]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

/*
 * Robolectric test that drives the app's start screen by screen. After launching the first
 * activity, the loop waits through settle for the Intent the screen opens, prints the screen, and
 * launches that Intent. It ends when the home activity has been printed or no Intent comes.
 * Screens, whose helpers are imported statically, does the launching, waiting, printing and
 * paging.
 */
import static com.torvenia.lznews.Screens.launch;
import static com.torvenia.lznews.Screens.page;
import static com.torvenia.lznews.Screens.pager;
import static com.torvenia.lznews.Screens.print;
import static com.torvenia.lznews.Screens.settle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // The server is started before anything is launched, and it stays up for the whole walk.
        server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The empty default selects the launcher path; any other value also turns off the paging
        // step below.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = launch(intent);
        while (activity != null) {
            boolean home = activity.getClass().getName().equals(HOME);
            // Home gets the shorter settle value because the loop ends right after it.
            Intent next = settle(home ? 3000 : 10000);
            print(activity);
            // Returning after print means the home screen is shown but never left.
            if (home) return;
            ViewPager pager = pager(activity.getWindow().getDecorView());
            // Paging is tried only when the screen opened nothing itself, the launcher path is in
            // use, and a pager is found.
            if (next == null && name.isEmpty() && pager != null) {
                page(pager);
                next = settle(3000);
            }
            // A null Intent ends the loop quietly, so the test passes without an assertion even if
            // home is never reached.
            activity = next == null ? null : launch(next);
        }
    }
}

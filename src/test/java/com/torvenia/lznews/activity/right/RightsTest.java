/*
 * Robolectric tests that drive the complaint, legal-aid, scene-manuscript and local-news screens
 * against the local test servers, then check the views and, through server.Rights, what the server
 * stored. A @Before method starts the server for every test. signIn blocks until LoginBiz answers.
 * launch builds the activity named by an intent that a shadow captured. picked writes a small JPEG
 * and returns the result intent that a picker would send. Tests that host fragments only create
 * and start their host activity.
 */
package com.torvenia.lznews.activity.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.Wait;
import com.torvenia.lznews.activity.right.fragment.ReporterUploadActivity;
import com.torvenia.lznews.activity.right.fragment.RightMainFragment;
import com.torvenia.lznews.activity.right.fragment.RightUnitSummary;
import com.torvenia.lznews.activity.right.fragment.RightsDetailActivity;
import com.torvenia.lznews.activity.right.fragment.RightsTeamActivity;
import com.torvenia.lznews.activity.right.fragment.RightsUploadActivity;
import com.torvenia.lznews.activity.right.mode.RightsBean;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.activity.natives.NativeNewsCategoryFragment;
import com.torvenia.lznews.activity.natives.NativeSelectActivity;
import com.torvenia.lznews.activity.sng.Mysng;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.activity.sng.NewSngDetail;
import com.torvenia.lznews.activity.sng.NewSngFragment;
import com.torvenia.lznews.activity.sng.Upload;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rights complaints, legal aid, scene reports and local news against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {

    @Before
    public void server() throws Exception {
        server.StandInServer.start();
    }

    private static void signIn(String phone, String password) {
        // The one-element array lets the lambda write the result, and 1 means no answer yet, so a
        // callback that itself returns code 1 would keep Wait.until polling.
        int[] code = {1};
        LoginBiz.getInstance().login(RuntimeEnvironment.getApplication(), phone, password, (c, m, b) -> code[0] = c);
        Wait.until(() -> code[0] != 1);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class is looked up by name from the intent's component, so the intent must be
        // explicit, and the same intent is passed on so its extras reach the activity; setup()
        // runs it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A picture as GetAvatar hands it back. */
    private static Intent picked(Activity a) throws Exception {
        // The nanoTime suffix gives each pick its own file, even when one test picks twice.
        File f = new File(a.getCacheDir(), "p" + System.nanoTime() + ".jpg");
        // An 8x8 ARGB bitmap compressed as a JPEG at quality 90 makes a real, decodable image on
        // disk.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
        return new Intent().putExtra("imageUri", f.getPath());
    }

    @Test
    public void browseComplaintsAndOpenOne() throws Exception {
        // started, not resumed: the fragment's onResume reports to the Umeng SDK, whose common part the build lacks
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RightMainFragment()).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.rights_result_listview)).getRefreshableView();
        // getCount includes header views, so they are subtracted and the test waits for at least
        // three complaint rows.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 3);
        // newest first: the last row is the oldest complaint
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The click starts the detail screen through the host, and the intent taken from the
        // shadow is turned into a running activity.
        RightsDetailActivity detail = (RightsDetailActivity) launch(shadowOf(host).getNextStartedActivity());
        Wait.until(() -> "小区电梯长期故障".equals(text(detail, R.id.rights_title_textview)));
        ListView progress = (ListView) detail.findViewById(R.id.pull_refresh_list);
        // Once header and footer views are removed from the count, exactly one progress row must
        // remain.
        assertEquals(1, progress.getAdapter().getCount() - progress.getHeaderViewsCount() - progress.getFooterViewsCount());
    }

    @Test
    public void fileAComplaintWithAPictureAndSeeItListed() throws Exception {
        RightsUploadActivity up = Robolectric.buildActivity(RightsUploadActivity.class).setup().get();
        ((EditText) up.findViewById(R.id.tartget_edit)).setText("路灯所");
        ((EditText) up.findViewById(R.id.content_edittext)).setText("整条街的路灯一周没亮。");
        ((EditText) up.findViewById(R.id.phone_edit)).setText("13912345678");
        // The first submit has no title, so it must be refused with a toast asking for one.
        up.findViewById(R.id.submit_button).performClick();
        Wait.until(() -> "请填写标题".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) up.findViewById(R.id.title_edit)).setText("路灯不亮");
        up.findViewById(R.id.add_image_button).performClick();
        // The add-image click starts an activity for result, and receiveResult answers that same
        // request with RESULT_OK and the picked JPEG.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(up));
        up.findViewById(R.id.submit_button).performClick();
        // isFinishing becomes true once the screen calls finish(), which here marks a completed
        // submit.
        Wait.until(up::isFinishing);
        RightsBean[] page = {null};
        // The list is read back through RightsUtil with arguments 0 and 1, and the first entry of
        // all_list must be the new complaint.
        RightsUtil.getInstance().obtainRights(up, 0, 1, (c, m, b) -> page[0] = b);
        Wait.until(() -> page[0] != null);
        RightsUnitBean first = page[0].all_list.get(0);
        assertEquals("路灯不亮", first.title);
        // The stored complaint is looked up by the numeric form of the listed id and must hold
        // exactly one image.
        assertEquals(1, server.Rights.complaint(Integer.parseInt(first.id)).getAsJsonArray("img_list").size());
    }

    @Test
    public void aReporterAddsAProgressEntry() throws Exception {
        // This account is signed in before the reporter screen opens.
        signIn("13800000002", "reporter2");
        RightsUnitBean bean = new RightsUnitBean();
        // Only the id is set, and it is complaint 2 whose status and progress are checked
        // afterwards.
        bean.id = "2";
        ReporterUploadActivity r = Robolectric.buildActivity(ReporterUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReporterUploadActivity.class).putExtra("rightsUnitBean", bean)).setup().get();
        // Waiting for the spinner's adapter keeps the submit from running before the screen has
        // filled the spinner.
        Wait.until(() -> ((Spinner) r.findViewById(R.id.spinner)).getAdapter() != null);
        ((EditText) r.findViewById(R.id.content_edittext)).setText("已联系网店，承诺三日内发货。");
        r.findViewById(R.id.submit_button).performClick();
        Wait.until(r::isFinishing);
        JsonObject c = server.Rights.complaint(2);
        // After the entry is added, the stored complaint must have status 1 and the new text as
        // its first progress entry.
        assertEquals(1, c.get("status").getAsInt());
        assertEquals("已联系网店，承诺三日内发货。", c.getAsJsonArray("progress_list").get(0).getAsJsonObject().get("progress_content").getAsString());
    }

    @Test
    public void legalAidGroups() throws Exception {
        RightsTeamActivity team = Robolectric.buildActivity(RightsTeamActivity.class).setup().get();
        GridView grid = (GridView) team.findViewById(R.id.gridview);
        // The test takes a set item click listener as the sign that the grid has its data.
        Wait.until(() -> grid.getOnItemClickListener() != null);
        // A click with no view at position 0 and id 0 opens the first group.
        grid.performItemClick(null, 0, 0);
        RightUnitSummary summary = (RightUnitSummary) launch(shadowOf(team).getNextStartedActivity());
        Wait.until(() -> "新视空".equals(text(summary, R.id.columnname)));
        assertTrue(text(summary, R.id.columnsummary).contains("电视问政栏目"));
    }

    @Test
    public void theSceneFeedShowsThePublishedManuscripts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewSngFragment.newInstance("110", "现场", 0)).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter can still be null right after commitNow, so it is checked before its rows
        // are counted.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        // feed unwraps the adapter, so dataList is read in the adapter's own order, newest
        // manuscript first.
        assertEquals("夜跑的人", feed(list).dataList.get(0).Title);
    }

    @Test
    public void localNewsOfTheProvince() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NativeNewsCategoryFragment.newInstance("0", "江苏", 0)).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // At least five local rows must be past the headers before the first title is checked.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 5);
        assertEquals("扬州：早茶文化节启幕", feed(list).dataList.get(0).Title);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist, so
     * the inner adapter is taken out before the cast; otherwise the adapter is cast as it is.
     */
    private static ItemNewsListviewAdapter feed(ListView list) {
        return (ItemNewsListviewAdapter) (list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }

    @Test
    public void myManuscriptsAndADetail() throws Exception {
        signIn("13800000002", "reporter2");
        Mysng mine = Robolectric.buildActivity(Mysng.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // This reporter must have exactly two manuscripts once the headers are subtracted.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // Skipping the headers and adding 1 picks the second manuscript row.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        NewSngDetail detail = (NewSngDetail) launch(shadowOf(mine).getNextStartedActivity());
        Wait.until(() -> "老街改造完成".equals(text(detail, R.id.news_title_textview)));
    }

    @Test
    public void aManuscriptThatIsNotThereIsNotKeptForLaterOpens() {
        // The gid 9999 names a manuscript the server does not have.
        NewSngDetail detail = Robolectric.buildActivity(NewSngDetail.class, new Intent().putExtra("gid", "9999")).setup().get();
        // The hidden progress bar marks the end of the failed load.
        Wait.until(() -> detail.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        // The cache key is "sngdetail" followed by the gid, and nothing may be stored under it for
        // a missing manuscript.
        assertNull(org.afinal.simplecache.ACache.get(detail).getAsString("sngdetail9999"));
    }

    @Test
    public void uploadAManuscriptWithAPicture() throws Exception {
        // A different account from the reporter signs in before the upload.
        signIn("13800000001", "secret1");
        Upload up = Robolectric.buildActivity(Upload.class).setup().get();
        ((EditText) up.findViewById(R.id.title_edit)).setText("雪后的公园");
        ((EditText) up.findViewById(R.id.content_edittext)).setText("公园里堆起了雪人。");
        up.findViewById(R.id.add_image_button).performClick();
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(up));
        up.findViewById(R.id.submit_button).performClick();
        Wait.until(up::isFinishing);
        JsonObject m = null;
        // The upload does not return an id, so ids 100 to 199 are scanned and the first with the
        // new title is kept; if none matches, m stays null and the next line fails.
        for (int id = 100; id < 200 && m == null; id++) {
            JsonObject x = server.Rights.manuscriptById(id);
            if (x != null && "雪后的公园".equals(x.get("title").getAsString())) m = x;
        }
        assertEquals(1, m.getAsJsonArray("attachs").size());
        assertEquals("小荔", m.get("author").getAsString());
    }

    @Test
    public void pickALocalCityHandsItToTheCityApp() throws Exception {
        PackageInfo cityApp = new PackageInfo();
        cityApp.packageName = "com.torvenia.ourjiangsu";
        // A package with a MAIN/LAUNCHER activity is registered in the shadow package manager, so
        // the city app counts as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cityApp);
        android.content.ComponentName main = new android.content.ComponentName("com.torvenia.ourjiangsu", "com.torvenia.ourjiangsu.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        NativeSelectActivity pick = Robolectric.buildActivity(NativeSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NativeSelectActivity.class).putExtra("cityName", "江苏")).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.other_local_listview);
        // Position and id 4 pick the fifth city in the grid.
        grid.performItemClick(null, 4, 4);
        // The first broadcast sent must carry the city key in "param".
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("suzhou", sent.getStringExtra("param"));
        // The launch is checked only after the main looper's clock moves two seconds ahead, so
        // anything posted with a delay of up to two seconds has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent started = shadowOf(pick).getNextStartedActivity();
        assertEquals("suzhou", started.getStringExtra("param"));
    }
}

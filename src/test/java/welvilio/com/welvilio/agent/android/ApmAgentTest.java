/*
 * Runs the agent's reporting path inside Robolectric against the Collector in one ordered test.
 * Welvilio.start must leave the agent neither started nor paused, and passedLicence then sets by
 * reflection the state a passed check leaves. The Harvester is then driven step by step: a config
 * request whose answer sets the app name and the connection, page timing from PageActivity's
 * lifecycle hooks, a triggered upload, and an uncaught exception whose crash log carries the click
 * trail. Each step builds on the earlier ones: the upload must carry the statMainId from the
 * config answer, and the page timing, the upload and the crash log all name the same activity.
 */
package welvilio.com.welvilio.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.Collector;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import server.StandInServer;
import welvilio.crash.CrashExceptionHandler;
import welvilio.crash.CrashMonitor;
import welvilio.netcore.NativeLicenseChecker;

/**
 * The agent's start and its jobs. The start runs the licence check, which fails without the
 * native library, and the agent stops; the jobs are then run from the state a passed check
 * leaves (set by the test itself, as a paid state is for billing).
 */
@RunWith(RobolectricTestRunner.class)
public class ApmAgentTest {

    /** An app page with the lifecycle hooks the app's activities carry; its onCreate takes 0.4 s. */
    public static class PageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The trace start and end bracket super.onCreate and the 400 ms sleep, so the recorded
            // onCreate span equals the sleep; the exact 400000 µs check later relies on the clock
            // advancing by exactly that much.
            ActivityInfo.startTraceActivity(getClass().getName());
            super.onCreate(savedInstanceState);
            setContentView(new Button(this));
            SystemClock.sleep(400);
            ActivityInfo.endTraceActivity(getClass().getName());
        }

        @Override
        protected void onStart() {
            // onStart's trace takes the simple class name, while the other hooks take the full
            // name.
            ActivityInfo.onStartTrace(getClass().getSimpleName());
            super.onStart();
            ActivityInfo.endStartTrace(getClass().getSimpleName());
        }

        @Override
        protected void onResume() {
            // resumeActivity is given the full class name twice.
            ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
            super.onResume();
            ActivityInfo.endResumeTrace(getClass().getName());
        }

        @Override
        protected void onPause() {
            ActivityInfo.pauseActivity(getClass().getName());
            super.onPause();
        }

        @Override
        protected void onStop() {
            // Unlike the other hooks, onStop reports after super returns, and it passes no name.
            super.onStop();
            ActivityInfo.stopActivity();
        }
    }

    @Test
    public void startStopsOnLicenceThenJobsReachTheCollector() throws Exception {
        StandInServer.start();
        Welvilio.start(RuntimeEnvironment.getApplication());
        // The cast needs the agent behind Agent to be an AgentImpl.
        AgentImpl agent = (AgentImpl) Agent.getImpl();
        assertFalse("licence check fails without the native library", NativeLicenseChecker.licenseValid);
        assertFalse("the agent stops", agent.isPaused() || agent.isStarted());

        // From here on, the harvester's jobs run as if the licence had passed.
        passedLicence(agent);
        Harvester harvester = agent.getHarvester();

        // config request, built by the agent, decoded by the collector; its answer is taken
        harvester.sendConfigRequest();
        List<PBSDKTransfer.SDKRequest> configs = Collector.configRequests();
        PBSDKTransfer.SDKRequest config = configs.get(configs.size() - 1);
        assertEquals("lznews-apm-key", config.getHeader().getAppid());
        assertEquals(android.os.Build.VERSION.RELEASE, config.getConfigRequest().getDevInfo().getOsVersion());
        // The collector's device key is built from appid + "_" + deviceId; AgentConfig's app name
        // must equal it, which shows the config answer was applied.
        String device = config.getHeader().getAppid() + "_" + config.getHeader().getDeviceId();
        assertEquals(Collector.deviceKey(device), AgentConfig.getInstance().getAppName());
        assertTrue(harvester.getResponseHandler().isConnected());

        // page timing of a Robolectric-built activity, handed to the agent's worker
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        String name = PageActivity.class.getName();
        assertEquals(name, ActivityInfo.getActivityName());
        assertTrue(ActivityInfo.isViewEnd());
        List activities = ActivityInfo.getActivities();
        // Each entry in the activity list is expected to end with "@" followed by the full class
        // name.
        assertTrue(((String) activities.get(activities.size() - 1)).endsWith("@" + name));
        PBSDKData.ActivityInfo timing = agent.getHarvestScheduler().getActivityInfo().getActivityInfoPB(false).build();
        assertEquals(name, timing.getActivityName());
        assertTrue(timing.getEndTimeUs() >= timing.getStartTimeUs());
        // The wrapped parse is expected to show up among the uploaded methods as JSONObject/init#.
        JSONObjectInstrumentation.init("{\"id\":7}");
        page.pause();
        // Pausing queues trace work, and both loopers are idled so that it is handled before the
        // upload is triggered.
        Shadows.shadowOf(MethodTracer.getInstance().getHandler().getLooper()).idle();
        Shadows.shadowOf(agent.getWorkerHandler().getLooper()).idle();

        // an upload, DES-packed with the device key, decoded by the collector
        int before = Collector.uploads().size();
        // The upload must add exactly one request to the collector's list within the call.
        harvester.getDataHarvester().uploadByTrigger(2);
        List<PBSDKTransfer.SDKRequest> uploads = Collector.uploads();
        assertEquals(before + 1, uploads.size());
        PBSDKTransfer.UploadData data = uploads.get(before).getUploadDataRequest().getDatas(0);
        assertEquals(name, data.getActivityResults().getActivity().getActivityName());
        // The upload must carry the same statMainId that the config answer gave the response
        // handler.
        assertEquals(harvester.getResponseHandler().getStatMainId(), data.getStatmainid());
        // with the manifest's report switches: the page's lifecycle calls and the wrapped parse
        // timed, a CPU sample taken as each lifecycle call starts, and the page's visit
        String methods = "";
        for (PBSDKData.MethodInfo m : data.getInteract().getMethodInfosList()) {
            methods += m.getName() + " ";
        }
        // e.g. PageActivity/onCreate with a trailing space, matching the space-joined method list,
        // whose first entry must be onCreate.
        String create = name.substring(name.lastIndexOf('.') + 1) + "/onCreate ";
        assertTrue(methods, methods.startsWith(create) && methods.contains("/onResume ") && methods.contains("JSONObject/init#"));
        PBSDKData.MethodInfo onCreate = data.getInteract().getMethodInfos(0);
        // 400 ms is 400000 µs, the length of the sleep inside onCreate.
        assertEquals(400000, onCreate.getEndTimeUs() - onCreate.getStartTimeUs());
        // The first CPU sample must start together with onCreate.
        assertEquals(onCreate.getStartTimeUs(), data.getInteract().getMemoryCpuInfo(0).getStartTimeUs());
        assertEquals(name, data.getActionActivityResult(0).getActionActivity().getActivityName());

        // a crash carries the trail of user actions into the report that reaches the collector
        Button button = new Button(page.get());
        // The label holds ';', '@' and "####", the stream's separators, and is expected back as
        // "Send,  me now": ';' becomes ',', '@' becomes a space and "####" becomes a single space.
        button.setText("Send; @me####now");
        // Clearing first leaves this click as the only entry in the trail.
        CrashTrail.getInstance().clearCrashTrailBeanList();
        CrashTrail.getInstance().onClickEventEnter(button, PageActivity.class);
        // The handler is called directly rather than by throwing; its defaultHandler was set to
        // null in passedLicence.
        CrashExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The crash upload is expected to be posted to the main looper, so idling it lets the
        // report reach the collector.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PBSDKData.CrashLog crash = null;
        // All uploads are scanned, and the last crash log found is kept.
        for (PBSDKTransfer.SDKRequest upload : Collector.uploads()) {
            for (PBSDKTransfer.UploadData d : upload.getUploadDataRequest().getDatasList()) {
                if (d.hasCrashInfos()) {
                    crash = d.getCrashInfos();
                }
            }
        }
        assertNotNull("crash report uploaded", crash);
        String stream = crash.getActivityStream();
        assertTrue(stream, stream.contains("@" + name + "@"));
        // The trail starts after "@name@"; the +2 covers the two '@', and splitting on "####"
        // gives the click as the first entry.
        String trail = stream.substring(stream.indexOf("@" + name + "@") + name.length() + 2);
        String click = trail.split("####")[0];
        assertTrue(trail, click.contains("click") && click.contains(name) && click.contains("Send,  me now"));
        assertFalse("separators are kept out of the trail text", click.contains(";") || click.contains("@"));
        assertEquals("IllegalStateException", crash.getExceptionName());
    }

    /** Sets what a passed licence check leaves: the agent enabled, running and started. */
    private static void passedLicence(AgentImpl agent) throws Exception {
        // agentEnabled is a static field, while running is private and per instance, so it is set
        // by reflection.
        AgentImpl.agentEnabled = true;
        set(AgentImpl.class, agent, "running", true);
        AgentImpl.agentConfig.setDebugEnabled(true);
        MethodTracer.getInstance().start();
        // the crash monitor is installed once a process: point it at this agent
        set(CrashMonitor.class, null, "agentImpl", agent);
        set(CrashMonitor.class, null, "harvestManager", agent.getHarvester());
        set(CrashMonitor.class, null, "configResponse", agent.getHarvester().getResponseHandler());
        set(CrashMonitor.class, null, "crashStore", agent.getHarvester().getCrashStore());
        set(CrashMonitor.class, null, "defaultHandler", null);
    }

    /**
     * getDeclaredField finds only fields declared on type itself, not inherited ones, and
     * setAccessible lets private fields be written; a null target writes a static field.
     */
    private static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}

/*
 * Keeps crash records in a private SharedPreferences file, one entry per crash, keyed by the
 * report's UUID string with a Base64 string as the value. saveCrash takes the pending crash-log
 * builder from CrashDetail and keeps a clone for getCrashLogBuilder. It then serializes the
 * builder, gzips it and commits it. loadCrash and loadAllCrashes turn stored strings back into
 * CrashReport objects named by their key, and removeCrash deletes an entry by report name. Writes
 * and the getAll reads are guarded by the instance lock.
 */
package welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import welvilio.com.welvilio.agent.android.LoggingProxy;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashReport;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashDetail;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKData.CrashLog.Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrashStore {
    /**
     * Used as the log message when saveCrash fails.
     */
    private static String TAG = "BRSDK-CS";

    private final Logger       logger = LoggerHolder.getLogger();
    private final Context context;
    /**
     * Clone of the last builder taken in saveCrash, or null when none was pending; written only
     * inside the instance lock.
     */
    private Builder crashLogBuilder;
    private static final String PREF_FILENAME          = "WelvilioCrashStore";

    public CrashStore(final Context context) {
        this.context = context;
    }

    public CrashReport loadCrash(final String uuid) {
        final SharedPreferences prefs = this.context.getSharedPreferences(PREF_FILENAME,
                                                                          Context.MODE_PRIVATE);
        Map<String, ?> storedReports;
        synchronized (this) {
            // Read under the instance lock so the snapshot does not overlap a save or remove made
            // through this same instance.
            storedReports = prefs.getAll();
        }
        final Object obj = storedReports.get(uuid);
        // A missing key and a non-string value both end with null being returned.
        if ((obj != null) && (obj instanceof String)) {
            try {
                // These are the gzip-compressed bytes written by saveCrash, handed to CrashReport
                // without decompressing.
                final byte[] reportBytes = Base64.decode((String)obj, Base64.DEFAULT);
                return new CrashReport(uuid, reportBytes);
            } catch (final Exception e) {
                this.logger.error("Exception encountered while deserializing crash", e);
            }
        }
        return null;
    }

    public Builder getCrashLogBuilder() {
        return crashLogBuilder;
    }

    public boolean saveCrash(final CrashReport report) {
        synchronized (this) {
            Builder builderTake = CrashDetail.takePending();
            // The clone is taken before the start time is divided below, so getCrashLogBuilder
            // keeps the original start time.
            crashLogBuilder = builderTake != null ? builderTake.clone() : null;
            if(builderTake != null){
                try {
                    final SharedPreferences prefs = this.context.getSharedPreferences(PREF_FILENAME,
                                                                                      Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    // Divides the start time by 1000 in place with integer division, e.g.
                    // 1,500,999 becomes 1,500.
                    builderTake.setStartTimeUs(builderTake.getStartTimeUs()/1000);
                    PBSDKData.CrashLog crash = builderTake.build();
                    byte[] bytes = crash.toByteArray();
                    // Stored form is protobuf bytes, then gzip, then Base64 so it fits in a
                    // preference string.
                    byte[] compressBytes = LoggingProxy.gzipCompress(bytes);
                    final String crashReportString = Base64.encodeToString(compressBytes,
                            Base64.DEFAULT);
                    // The loaders later pass this key back as the report's name, which is what
                    // removeCrash deletes by.
                    editor.putString(report.getUuid().toString(), crashReportString);
                    // commit writes synchronously, so the entry is stored before true is returned.
                    editor.commit();
                    logger.info("save crash key : " + report.getUuid().toString());
                    logger.info("Save crash success.");
                    return true;
                }catch (Exception e){
                    logger.error(TAG, e );
                    return false;
                }
            }
            // Nothing is written when no builder was pending.
            return false;
        }
    }

    public List<CrashReport> loadAllCrashes() {
        final SharedPreferences prefs = this.context.getSharedPreferences(PREF_FILENAME,
                                                                          Context.MODE_PRIVATE);
        final List<CrashReport> reports = new ArrayList<CrashReport>();
        Map<String, ?> storedReports;
        synchronized (this) {
            storedReports = prefs.getAll();
        }
        final Set<String> allCrashReportKeys = storedReports.keySet();
        // A key whose value fails to decode is logged and left out; the remaining keys still load.
        for (final String key : allCrashReportKeys) {
            final Object obj = storedReports.get(key);
            if ((obj != null) && (obj instanceof String)) {
                try {
                    final byte[] reportBytes = Base64.decode((String)obj, Base64.DEFAULT);
                    reports.add(new CrashReport(key, reportBytes));
                } catch (final Exception e) {
                    this.logger.error("Exception encountered while deserializing crash", e);
                }
            }
        }

        return reports;
    }

    public void removeCrash(final CrashReport report) {
        synchronized (this) {
            final SharedPreferences prefs = this.context.getSharedPreferences(PREF_FILENAME,
                                                                              Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            // Deletes by name, not UUID; this matches the saved key when the name is the UUID
            // string, as for reports built by the loaders.
            final String key = report.getName();
            editor.remove(key);
            editor.commit();

            this.logger.info("remove crash key : " + report.getName());
        }
    }

}

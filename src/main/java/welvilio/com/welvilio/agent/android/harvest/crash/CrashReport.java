/*
 * Represents one crash report in one of four forms: an ANR log, a Throwable, a text dump, or a
 * named dump file with its bytes. The ANR and Throwable constructors pass their input to
 * ThreadSnapshot, which builds a crash log and stores it as pending in CrashDetail. All
 * constructors except the dump-file one give the report a UUID made from two random longs.
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.Random;
import java.util.UUID;

public final class CrashReport {
    private final Random random;
    private CrashDetail detail;
    private String dump;
    private String name;
    private byte[] data;
    private UUID uuid;

    public CrashReport(PBSDKData.ANRLog.Builder anrLog, long startTimeStamp) {
        this.random = new Random();
        this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());
        ThreadSnapshot.reportAnr(anrLog, startTimeStamp);
    }

    public CrashReport(Throwable crash, long startTimeStamp) {
        // Only the innermost cause is recorded.
        crash = getRootCause(crash);
        this.random = new Random();
        this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());
        this.detail = new CrashDetail();
        ThreadSnapshot.captureThreads(crash, this.detail, startTimeStamp);
    }

    public CrashReport(String dump) {
        this.random = new Random();
        this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());
        this.dump = dump;
    }

    public CrashReport(String dumpFile, byte[] dumpData) {
        this.random = new Random();
        this.name = dumpFile;
        this.data = dumpData;
    }

    /**
     * Follows getCause until it returns null. For example, a RuntimeException wrapping an
     * IOException resolves to the IOException.
     */
    private static Throwable getRootCause(Throwable crash) {
        while(true) {
            Throwable cause = crash.getCause();
            if(cause == null) {
                return crash;
            }

            crash = cause;
        }
    }

    public final String getDump() {
        return this.dump;
    }

    public final String getName() {
        return this.name;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final UUID getUuid() {
        return this.uuid;
    }

    @Override
    public final String toString() {
        return "Crash { uuid=\'" + this.uuid + "\n\t" + this.detail.toString() + " }";
    }
}

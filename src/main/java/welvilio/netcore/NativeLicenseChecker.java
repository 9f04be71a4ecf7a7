/*
 * Runs the agent's native license check. checkLicense starts the shared NetResultManager, builds a
 * NetJniUtil around it, loads a native library and maps the native result code to a license state.
 * Only code 0 yields true; every other code shuts the agent down and ends in false. logSoVersion
 * and release rely on state that checkLicense sets.
 */
package welvilio.netcore;

import android.content.Context;

import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.com.welvilio.agent.android.util.AgentException;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.net.format.NetJniUtil;

public final class NativeLicenseChecker {
	private String tag = "BRSDK-HC";
	private Context context;
    /**
     * Static, so it is shared by every instance; only checkLicense sets it, and logSoVersion and
     * release reuse it.
     */
    private static NetJniUtil jniUtil = null;
    /**
     * Set by checkLicense, and true only after the native check returned 0.
     */
    public static boolean licenseValid;
    private NetResultManager collector;
    private static AgentController agent;
    private static Logger logger = LoggerHolder.getLogger();

    /**
     * Keeps the agent in a static field so getAgent works without an instance; the config argument
     * is not used.
     */
    public NativeLicenseChecker(AgentImpl agent, AgentConfig config) {
        NativeLicenseChecker.agent = agent;
        context = AgentImpl.getContext();
    }
    
    public static AgentController getAgent()
    {
    	return agent;
    }

    public final boolean checkLicense() {
        try {
        		// The collector has to exist before NetJniUtil is built, because it is passed to
        		// that constructor.
        		collector = NetResultManager.getInstance();
        		collector.updateUptime();
        		collector.startThread();
        		jniUtil = new NetJniUtil(collector, logger);
               
                // A failed load is only logged, and execution still goes on to the native check
                // below.
                try {
                	System.loadLibrary("317844B0CDB0A833");
                } catch (UnsatisfiedLinkError ule) {
                	AgentConfig.logSink.info("Exception occured while loading 833 library");
                }
                
            switch (jniUtil.DB559E062E10D35448AC161EE6542097(context)) {
                case 0:
                    licenseValid = true;
                    return licenseValid;
                // Each non-zero code takes the same path: shut the agent down, clear the flag,
                // log, then throw an AgentException, which the outer catch turns into a false
                // return.
                case -1:
                    agent.shutdown2();
                    licenseValid = false;
                    AgentConfig.logSink.warn("BRAgent license info incorrect");
                    throw new AgentException("license info incorrect");
                case -2:
                    agent.shutdown2();
                    licenseValid = false;
                    AgentConfig.logSink.warn("BRAgent license out of date");
                    throw new AgentException("license out of date");
                case -3:
                    agent.shutdown2();
                    licenseValid = false;
                    AgentConfig.logSink.warn("BRAgent license invalid signature");
                    throw new AgentException("license invalid signature");
                default:
                    agent.shutdown2();
                    licenseValid = false;
                    AgentConfig.logSink.warn("BRAgent other license exception");
                    throw new AgentException("other license exception");
            }
        } catch (Throwable ex) {
            logger.error(tag, ex);
            return false;
        }
    }

    /**
     * Needs checkLicense to have set jniUtil; any error, including a null jniUtil, is logged
     * rather than thrown.
     */
    public final void logSoVersion() {
        try {
            logger.info("so version " + jniUtil.getSoVersion());
        } catch (Throwable ex) {
            logger.error("Maybe old so?");
            logger.error(tag, ex);
        }
    }

    /**
     * Releases and drops the collector, while jniUtil stays set after its cleanup call.
     */
    public final void release() {
        try {
            if (collector != null) {
            	collector.release();
                collector = null;
            }
            if (jniUtil != null) {
                jniUtil.A73B6E14A665E8A0757D352AB7D5CD06();
            }
        } catch (Exception ex) {
            logger.error(tag, ex);
        }
    }
}

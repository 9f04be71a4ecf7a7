/*
 * Tracks app visibility from activity start and stop counts and from UI-hidden calls. On each
 * transition it adds a CrashTrail entry and notifies ForegroundCallback listeners. The uiVisible
 * flag, guarded by listLock, decides transitions: onActivityStarted fires the foreground path only
 * when it is false, and onUiHidden fires the background path only when it is true. resumedCount,
 * guarded by countLock, stamps backgroundSince when the count reaches zero, and
 * getBackgroundElapsed measures from that stamp. The methods that take both locks take listLock
 * first, then countLock.
 */
package welvilio.foreground;

import android.os.SystemClock;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.harvest.crash.CrashTrailBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ApplicationStateMonitor implements Runnable {
    private static final Logger LOG = LoggerHolder.getLogger();
    /**
     * Created on first call to getInstance.
     */
    private static ApplicationStateMonitor instance;

    /**
     * Started activities not yet stopped; zero means none are visible.
     */
    private long resumedCount = 0;
    /**
     * Wall-clock milliseconds when the count last reached zero; 0 means the app is not in the
     * background.
     */
    private long backgroundSince = 0;
    private final Object countLock = new Object();
    private final ArrayList<ForegroundCallback> listeners = new ArrayList<ForegroundCallback>();
	private long backgroundTime;

    public static ApplicationStateMonitor getInstance() {
        if (null == instance) {
            instance = new ApplicationStateMonitor();
        }
        return instance;
    }

    private ApplicationStateMonitor() {
        this(TimeUnit.SECONDS);
    }

    private ApplicationStateMonitor(TimeUnit timeUnit) {
        super();
        LOG.info("Application state monitor has started");
    }
    
    public final void addListener(ForegroundCallback listener) {
    	synchronized (listeners) {
    		listeners.add(listener);
    	}
    }

    public final void removeListener(ForegroundCallback listener) {
    	synchronized (listeners) {
    		listeners.remove(listener);
    	}
    	
    }

    /**
     * 可见计数加一；如之前判断应用在后台，则通知已切换到前台。
     */
    public final void onActivityStarted() {
    	// Takes listLock before countLock, the same order as onActivityStopped and
    	// getBackgroundElapsed.
    	synchronized (listLock) {
    		synchronized (countLock) {
    			resumedCount++;
                // Only the 0-to-1 step clears the stamp; a 1-to-2 step leaves it alone.
                if (1 == resumedCount) {
                    backgroundSince = 0;
                }
			}
            // am I perceiving the UI to be in the background?
            if (!uiVisible) {
            	LOG.info("Application appears to be in the foreground");
            	// Listeners are notified before uiVisible is set, all while listLock is held.
            	fireToForeground();
            	uiVisible = true;
            }
		}
    }


    /**
     * 可见计数减一；计数归零时记录进入后台的时间。
     */
    public final void onActivityStopped() {
    	synchronized (listLock) {
    		synchronized (countLock) {
                resumedCount--;
                // Reaching zero only stamps the time; the background notification comes from
                // onUiHidden, not from here.
                if (0 == resumedCount) {
                    backgroundSince = System.currentTimeMillis();
                }
			}
		}
    }
    
    /**
     * 当应用切换到前台时会被调用。
     */
    private void fireToForeground() {
        LOG.info("Application appears to have gone to the foreground");
        // Time since launch on the uptime clock, stored in the trail entry.
        long timeFromLaunch = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime();
        backgroundTime = timeFromLaunch;
        CrashTrailBean crashTrailBean = new CrashTrailBean(null, "Application appears to have gone to the foreground", null, null, timeFromLaunch, null);
        CrashTrail.getInstance().addCrashTrailBeans(crashTrailBean);
        ArrayList<ForegroundCallback> listenersCopy = null;

        synchronized (listeners) {
        	// Listeners are copied under the lock and called outside it, so a callback may add or
        	// remove listeners.
        	listenersCopy = new ArrayList<ForegroundCallback>(listeners);
        }
        
        ForegroundEvent event = new ForegroundEvent(this);

        for (ForegroundCallback listener : listenersCopy) {
        	listener.onForeground();
        }
    }
    
    
    /**
     * 当应用切换到后台时会被调用。
     */
    private void fireToBackground() {
        LOG.info("Application appears to have gone to the background");
        long timeFromLaunch = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime();
        backgroundTime = timeFromLaunch;
        CrashTrailBean crashTrailBean = new CrashTrailBean(null, "Application appears to have gone to the background", null, null, timeFromLaunch, null);
        CrashTrail.getInstance().addCrashTrailBeans(crashTrailBean);
        ArrayList<ForegroundCallback> listenersCopy = null;

        synchronized (listeners) {
        	listenersCopy = new ArrayList<ForegroundCallback>(listeners);
        }
        
        ForegroundEvent event = new ForegroundEvent(this);

        for (ForegroundCallback listener : listenersCopy) {
        	listener.onBackground();
        }
	}
    
    /**
     * 获取应用在后台状态的时间。
     * 
     * @return 应用在后台状态的时间。
     */
    public final long getBackgroundElapsed() {
    	long backgroundElapsed = 0;
    	synchronized (listLock) {
    		synchronized (countLock) {
                // Stays 0 while an activity is visible; otherwise a stamp of 1000 read at 4000
                // gives 3000.
                if (backgroundSince != 0) {
                	backgroundElapsed = System.currentTimeMillis() - backgroundSince;
                }
			}
        	return backgroundElapsed;
		}
    }
    
    /**
     * Starts true, so onActivityStarted sends no foreground notification until onUiHidden has
     * cleared it.
     */
    private boolean uiVisible = true;
    private final Object listLock = new Object();


    /**
     * 检查应用是否处于后台状态。
     *
     * @return true : 应用在后台状态
     *         false : 应用在前台状态
     */
    public final boolean isInBackground() {
    	// Read without taking listLock.
    	return !uiVisible;
    }
    
    @Override
    public final void run() {
        synchronized (listLock) {
        }
    }
    
    /**
     * 如当前判断应用在前台，则通知已切换到后台。
     */
    public final void onUiHidden() {
        synchronized (listLock) {
            // Repeated calls while already hidden only log, so listeners get one background call
            // per transition.
            if (uiVisible) { // 当前应用在前台状态
            	LOG.info("uiHidden -- UI has become hidden (app backgrounded)");
            	fireToBackground();
            	uiVisible = false;
            } else {
            	LOG.info("uiHidden -- else");
            }
        }

    }
}

/*
 * Keeps one bounded list of user actions for the whole process, oldest first. Each hook turns its
 * view, page and position into a CrashTrailBean and appends it. All list access is synchronized on
 * the singleton, and readers get a copy.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.AgentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The trail of user actions a crash report carries (ThreadSnapshot adds it to the report's
 * activity stream). The app's listeners call the *Enter hooks; each entry's time is in ms since
 * the agent's launch; only the latest MAX_SIZE entries are kept.
 */
public class CrashTrail {
    private static final int MAX_SIZE = 30;
    private static CrashTrail instance;
    private final List<CrashTrailBean> crashTrailBeanList = new ArrayList<CrashTrailBean>();

    public static synchronized CrashTrail getInstance() {
        if (instance == null) {
            instance = new CrashTrail();
        }
        return instance;
    }

    public void onClickEventEnter(View view, Object page) {
        add(view, "click", page, null);
    }

    public void onItemClickEnter(View view, int position, Object page) {
        add(view, "itemClick", page, String.valueOf(position));
    }

    public void onItemSelectedEnter(View view, int position, Object page) {
        add(view, "itemSelected", page, String.valueOf(position));
    }

    public void onPageSelectedEnter(int position, Object page) {
        // A page change has no view, so its view type and text are empty in the entry.
        add(null, "pageSelected", page, String.valueOf(position));
    }

    private void add(View view, String action, Object page, String position) {
        String viewType = view == null ? null : view.getClass().getName();
        // Only TextView and its subclasses give text, and String.valueOf turns a null text into
        // "null".
        String viewText = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        // The page may be a Class, giving its own name, or an instance, giving its class's name;
        // null stays null.
        String pageName = page == null ? null : (page instanceof Class ? ((Class) page).getName() : page.getClass().getName());
        addCrashTrailBeans(new CrashTrailBean(viewType, action, viewText, pageName, SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime(), position));
    }

    public synchronized void addCrashTrailBeans(CrashTrailBean bean) {
        crashTrailBeanList.add(bean);
        // The 31st add makes the size 31, which is over 30, so the oldest entry is dropped and the
        // size returns to 30.
        if (crashTrailBeanList.size() > MAX_SIZE) {
            crashTrailBeanList.remove(0);
        }
    }

    public synchronized List<CrashTrailBean> getCrashTrailBeanList() {
        // A copy is returned so the caller can iterate it while hooks keep adding.
        return new ArrayList<CrashTrailBean>(crashTrailBeanList);
    }

    public synchronized void clearCrashTrailBeanList() {
        crashTrailBeanList.clear();
    }
}

/*
 * One entry of the crash trail, set only by its constructor and turned into a single '|'-separated
 * line by toString.
 */
package com.welvilio.agent.android.harvest.crash;

/**
 * One user action or app event of the crash trail. Its text goes into a crash report's activity
 * stream, where ';', '@' and "####" separate entries, so none of them is left in a field.
 */
public class CrashTrailBean {
    private String viewType;
    private String action;
    private String viewText;
    private String pageName;
    private long time;
    private String position;

    public CrashTrailBean(String viewType, String action, String viewText, String pageName, long time, String position) {
        this.viewType = viewType;
        this.action = action;
        this.viewText = viewText;
        this.pageName = pageName;
        this.time = time;
        this.position = position;
    }

    private static String clean(String s) {
        // Null becomes "", so an absent field still keeps its slot between the '|' separators.
        if (s == null) {
            return "";
        }
        // "Save;Exit@now" becomes "Save,Exit now"; each "####" becomes a single space.
        return s.replace("####", " ").replace(';', ',').replace('@', ' ');
    }

    @Override
    public String toString() {
        // The time, a click, a page name, a Button view with text "OK" and no position give
        // "1500|click|<page>|android.widget.Button|OK|".
        return time + "|" + clean(action) + "|" + clean(pageName) + "|" + clean(viewType) + "|" + clean(viewText) + "|" + clean(position);
    }
}

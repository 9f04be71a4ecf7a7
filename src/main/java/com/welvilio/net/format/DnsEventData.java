/*
 * Holds one DNS lookup: start and end times as seconds plus microseconds, process and thread ids,
 * error code and message, type, hostname and addresses. Only background has a setter; every other
 * field can be set only by writing the private field directly, never through this class's methods.
 */
package com.welvilio.net.format;

/**
 * A DNS lookup seen by the agent's native network hook, which fills the fields.
 */
public class DnsEventData {
    /**
     * A time is the sec and usec pair; for example, 5 and 250000 mean 5.25 s.
     */
    private int start_sec;
    private int start_usec;
    private int end_sec;
    private int end_usec;
    private int pid;
    private int tid;
    private int errCode;
    private int type;
    private String hostname;
    /**
     * getIp returns this array itself, so a caller's change to it changes the event.
     */
    private int[] ip;
    private String errMsg;
    private boolean background;

    public int getStart_sec() {
        return start_sec;
    }

    public int getStart_usec() {
        return start_usec;
    }

    public int getEnd_sec() {
        return end_sec;
    }

    public int getEnd_usec() {
        return end_usec;
    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getType() {
        return type;
    }

    public String getHostname() {
        return hostname;
    }

    public int[] getIp() {
        return ip;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}

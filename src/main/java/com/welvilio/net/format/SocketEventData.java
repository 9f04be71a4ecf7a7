/*
 * One socket event: start and end times as seconds plus microseconds, process and thread ids,
 * error code, type, remote and local address and port, and payload bytes. All fields except
 * background are private with getters only, so Java code here only reads them.
 */
package com.welvilio.net.format;

/**
 * A socket event (connect, send, receive, close) seen by the agent's native network hook, which
 * fills the fields.
 */
public class SocketEventData {
    /**
     * A time is the sec and usec pair; for example, 3 and 500000 mean 3.5 s.
     */
    private int start_sec;
    private int start_usec;
    private int end_sec;
    private int end_usec;
    private int pid;
    private int tid;
    private int s;
    private int errCode;
    private int type;
    private int remoteIP;
    private int remotePort;
    private int localIP;
    private int localPort;
    /**
     * getContent returns this array itself and not a copy, so a caller's change to it changes the
     * event.
     */
    private byte[] content;
    /**
     * This is the only field with a setter, so Java code can mark an event as background after it
     * has been filled.
     */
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

    public int getS() {
        return s;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getType() {
        return type;
    }

    public int getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getLocalIP() {
        return localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}

/*
 * Creates the shared static TrafficSample on the first construction; later constructions keep the
 * existing one, so every reader of stats sees the same sample.
 */
package welvilio.traffic;

import welvilio.log.LoggerHolder;

/**
 * 流量监控入口，持有流量采样对象
 */
public final class TrafficMonitor {
    public static TrafficSample stats = null;
    public static TrafficMonitor instance = null;

    public TrafficMonitor() {
        LoggerHolder.getLogger();
        if (stats == null) {
            stats = new TrafficSample();
        }
    }
}

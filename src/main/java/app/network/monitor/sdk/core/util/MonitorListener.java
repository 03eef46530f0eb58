package app.network.monitor.sdk.core.util;

/**
 * A listener registered with the network monitor.
 */
public interface MonitorListener {
}

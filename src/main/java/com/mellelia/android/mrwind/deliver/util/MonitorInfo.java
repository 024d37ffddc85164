/*
 * One-method contract with no default. Monitor itself never calls it; callers pass its result on
 * as the container string.
 */
package com.mellelia.android.mrwind.deliver.util;

/**
 * Implemented by every screen, adapter, receiver or service that reports events through Monitor.
 * The name it returns is passed to Monitor as the event's container.
 */
public interface MonitorInfo {
    String getContainerName();
}

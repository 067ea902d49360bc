package org.gispower.eventbus;

/**
 * Stand-in for the host's event-bus thread modes; LocEventFactory maps each to greenrobot's by name.
 */
public enum ThreadMode {
    BACKGROUND
}

package cn.edu.whu.lmars.loccore.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the host localization framework's (loccore) event bus. It hands on to greenrobot's
 * EventBus.
 */
public class LocEventFactory {

    private static final EventBus bus = EventBus.getDefault();

    public static void registerEventHandle(Object handler) {
        bus.register(handler);
    }

    public static void unregisterEventHandle(Object handler) {
        bus.unregister(handler);
    }

    public static void publishEvent(AbstractLocEvent event) {
        bus.post(event);
    }
}

package cn.edu.whu.lmars.loccore.event;

import org.gispower.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host localization framework's (loccore) event bus. It hands on to greenrobot's
 * EventBus, whose index lists each class's own methods that carry the gispower @Subscribe.
 */
public class LocEventFactory {

    private static final EventBus bus = EventBus.builder().addIndex(subscriberClass -> {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                        ThreadMode.valueOf(subscribe.threadMode().name())));
            }
        }
        return new SimpleSubscriberInfo(subscriberClass, false, methods.toArray(new SubscriberMethodInfo[0]));
    }).build();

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

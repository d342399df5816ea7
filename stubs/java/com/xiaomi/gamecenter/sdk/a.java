/* Stand-in for the game SDK's event bus class (not served by any registry): greenrobot's default EventBus. */
package com.xiaomi.gamecenter.sdk;

import org.greenrobot.eventbus.EventBus;

public class a {
    public static void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void c(Object event) {
        EventBus.getDefault().post(event);
    }
}

package com.app.util;

import de.greenrobot.event.EventBus;

/** The app's event bus (subscribers use onEventMainThread). */
public class EventBusHelper {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}

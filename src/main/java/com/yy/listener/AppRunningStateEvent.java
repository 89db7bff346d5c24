package com.yy.listener;

/** Posted on the event bus when the app comes to the foreground or goes to the background. */
public class AppRunningStateEvent {

    /**
     * True when the app came back to the foreground, false when its last started screen stopped.
     */
    private final boolean runningForeground;

    public AppRunningStateEvent(boolean runningForeground) {
        this.runningForeground = runningForeground;
    }

    public boolean isRunningForeground() {
        return runningForeground;
    }
}

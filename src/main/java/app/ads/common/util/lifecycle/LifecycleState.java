package app.ads.common.util.lifecycle;

/**
 * Activity lifecycle steps passed to ad managers.
 */
public enum LifecycleState {
    /**
     * No started or stopped steps, matching the events the monitor forwards.
     */
    CREATED, RESUMED, PAUSED, DESTROYED
}

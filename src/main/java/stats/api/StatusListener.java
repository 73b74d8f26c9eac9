package stats.api;

/**
 * Generic marking interface for handling various platform status data
 */

public interface StatusListener {
    // Intentionally blank
}

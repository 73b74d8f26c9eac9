package com.zalnezo.helper.channel;

/**
 * Implemented by the Unity host: receives the JSON messages sent to Unity.
 */
public interface ChannelListener {
    /**
     * Each call carries one message to Unity as a JSON string.
     */
    void call(String data);
}

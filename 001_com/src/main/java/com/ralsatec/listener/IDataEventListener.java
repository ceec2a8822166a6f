/*
 * Called once per tracked event, with that event serialized as a JSON string.
 */
package com.ralsatec.listener;

/**
 * Hears each analytics event as JSON.
 */
public interface IDataEventListener {
    void trackEvent(String eventJson);
}

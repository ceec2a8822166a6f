/*
 * Remembers in memory which order ids have been reported, so a caller can check before it reports
 * again. The set is empty again after each process start.
 */
package com.ralsatec.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The orders whose payment the SDK server has been told of.
 */
public class PayResultStore {
    private static final PayResultStore instance = new PayResultStore();
    /**
     * The synchronized wrapper lets threads mark and check at the same time, and HashSet also
     * accepts a null id.
     */
    private final Set<String> notified = Collections.synchronizedSet(new HashSet<>());

    public static PayResultStore getInstance() {
        return instance;
    }

    public void markNotified(String orderId) {
        notified.add(orderId);
    }

    public boolean isNotified(String orderId) {
        return notified.contains(orderId);
    }
}

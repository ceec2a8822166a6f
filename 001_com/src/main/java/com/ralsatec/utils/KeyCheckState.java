/*
 * Holds one flag shared across threads; volatile makes each write visible to every reader.
 */
package com.ralsatec.utils;

/**
 * Whether the SDK server accepted the key check; while it has, no real-name prompt is shown.
 */
public class KeyCheckState {
    public static volatile boolean result;
}

/*
 * A single callback carries an id and a message; there is no separate failure method.
 */
package com.ralsatec.listener;

/**
 * A pair of ids from the global channel.
 */
public interface IGlobalIDListener {
    void onResult(String id, String msg);
}

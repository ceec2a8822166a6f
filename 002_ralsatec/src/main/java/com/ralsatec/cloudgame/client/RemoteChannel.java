/*
 * A typed one-way sender: send passes one value of type T and returns nothing.
 */
package com.ralsatec.cloudgame.client;

/**
 * The cloud platform's data channel to the other side; the host that embeds MiniCloudClient hands
 * one in.
 */
public interface RemoteChannel<T> {
    void send(T data);
}

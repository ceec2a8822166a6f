/*
 * One callback without arguments; there is no method for refusal.
 */
package com.ralsatec.listener;

/**
 * The channel hears that the player agreed to the protocol.
 */
public interface IProtocolChannelListener {
    void onAgree();
}

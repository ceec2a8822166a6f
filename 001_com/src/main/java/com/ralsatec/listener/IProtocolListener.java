package com.ralsatec.listener;

/**
 * The game hears that the player agreed to the protocol; init may follow.
 */
public interface IProtocolListener extends IProtocolChannelListener {
}

package com.ralsatec.listener;

/**
 * The game hears the result of an account switch here; the channel hands it on where a login listener goes.
 */
public interface ISwitchAccountListener extends ILoginListener {
}

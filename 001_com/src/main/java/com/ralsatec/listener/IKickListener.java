/*
 * The single callback gives an int code and a message that describe the kick.
 */
package com.ralsatec.listener;

/**
 * The game hears that its account was kicked out.
 */
public interface IKickListener {
    void onKick(int code, String msg);
}

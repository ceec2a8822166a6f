/*
 * Declares a single callback that accepts one raw value of type R.
 */
package com.ralsatec.cloudgame.contract;

public interface Receiver<R> {
    void receive(R raw);
}

/*
 * Declares a callback that reports completion and accepts one typed result.
 */
package com.ralsatec.cloudgame.contract;

public interface CompletionListener<L> {
    boolean isDone();
    void onResult(L result);
}

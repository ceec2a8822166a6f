package com.torsato.listener;

/**
 * The torsato name of the string result listener.
 */
public interface IResultListener extends com.ralsatec.listener.IResultListener {
}

package com.torsato.listener;

/**
 * The torsato name of the global id listener.
 */
public interface IGlobalIDListener extends com.ralsatec.listener.IGlobalIDListener {
}

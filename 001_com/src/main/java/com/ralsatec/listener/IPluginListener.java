/*
 * Arguments arrive as an untyped varargs array of Object.
 */
package com.ralsatec.listener;

/**
 * A plugin is called here at the node it registered for.
 */
public interface IPluginListener {
    void invokePlugin(Object... args);
}

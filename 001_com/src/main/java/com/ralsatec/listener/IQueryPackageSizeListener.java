package com.ralsatec.listener;

/**
 * Hears the size of an installed package.
 */
public interface IQueryPackageSizeListener {
}

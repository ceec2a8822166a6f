/*
 * Build metadata kept as public constants: a debug switch, the package name, the build type, and
 * numeric and text version identifiers for other code to read.
 */
package com.ralsatec.core;

/**
 * 版本信息
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.ralsatec.core";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 46102;
    public static final String BUILD_DATE = "20240226_1051";
    public static final String VERSION_NAME = "4.6.1.2";
}

package com.torsato;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torsato";
  public static final String BUILD_TYPE = "release";
}

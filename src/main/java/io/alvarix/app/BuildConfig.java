package io.alvarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "in.ifjas.app.new";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.38";
  public static final int VERSION_CODE = 20240528;
}

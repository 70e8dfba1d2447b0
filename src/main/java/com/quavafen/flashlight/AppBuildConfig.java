/*
 * Fixed build constants: a release build with debugging off, plus the application id.
 */
package com.quavafen.flashlight;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavafen.flashlight";
  public static final String BUILD_TYPE = "release";
}

package com.dorvilio.ai;

/** Build settings (the Android build generates this class; here it is written by hand). */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.dorvilio.ai";
  /** True only in builds for the development backend. */
  public static final boolean DEV_ENV = false;
}

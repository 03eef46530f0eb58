package com.thaifintech.obridex;

/** The build's constants, as the Android build would generate them for the release of the google flavour. */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.thaifintech.obridex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
}

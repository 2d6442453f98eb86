/*
 * Compile-time constants describing this library module's build; as static final primitives and
 * strings, they are inlined into any class that reads them when it is compiled.
 */
package com.yy.android.medialibrary.yyaudiocodec;

public final class YyAudioCodecBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.yy.android.medialibrary.yyaudiocodec";
  @Deprecated
  public static final String APPLICATION_ID = "com.yy.android.medialibrary.yyaudiocodec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

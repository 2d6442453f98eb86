package com.yy.transvod.player.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yy.transvod.player.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final boolean __P2P_ENABLE__ = true;
  public static final String transvodVersion = "10.12.247.52.jolive";
}

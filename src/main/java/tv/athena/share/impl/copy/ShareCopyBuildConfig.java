/*
 * Release build constants for the copy-share package: debugging off, no flavor, version code 321
 * and version name 1.8.4.
 */
package tv.athena.share.impl.copy;

public final class ShareCopyBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.share.impl.copy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 321;
  public static final String VERSION_NAME = "1.8.4";
}

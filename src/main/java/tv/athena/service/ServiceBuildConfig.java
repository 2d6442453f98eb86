/*
 * Release build constants for the service package: debugging off, no flavor, version code 353 and
 * version name 2.0.13.
 */
package tv.athena.service;

public final class ServiceBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.service";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 353;
  public static final String VERSION_NAME = "2.0.13";
}

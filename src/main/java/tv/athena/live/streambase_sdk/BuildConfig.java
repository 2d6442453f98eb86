package tv.athena.live.streambase_sdk;

public final class BuildConfig {

  
  public static final boolean isDebug = false;
  
  public static final String packageName = "tv.athena.live.streambase_sdk";
  
  public static final String buildType = "release";
  
  public static final String buildFlavor = "";
  
  public static final int versionCode = -1;
  
  public static final String buildMetadata = "";
}

package app.buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String RESOURCE_PACKAGE = "com.nhn.go.res";
  public static final String BUILD_TYPE = "release";
}

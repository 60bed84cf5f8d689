package app.galbevo.luckywukong;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.galbevo.luckywukong.website";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "website";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.7.1";
  public static final int MODE = 3;
}

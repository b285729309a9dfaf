package br.com.dravotro.taxi.drivermachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.dravotro.taxi.drivermachine";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_URL = "";
  public static final int VERSION_CODE = 955;
  public static final String VERSION_NAME = "15.12";
}

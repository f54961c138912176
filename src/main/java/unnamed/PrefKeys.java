/*
 * String keys shared by the settings screen, the service and the tests; the values behind the
 * numeric ones are stored as strings, such as "300" for UPDATE_INTERVAL and "120" for ALTITUDE in
 * the tests.
 */
package unnamed;

/**
 * Names of the preferences in xml/settings.xml, of the test location providers and of the
 * mock-location setting.
 */
public final class PrefKeys {
  public static final String MOCK_LOCATION = "mock_location";
  /**
   * Equal to LocationManager's GPS and network provider names; with DUAL_PROVIDER off, only the
   * primary one is fed in the tests.
   */
  public static final String PROVIDER_PRIMARY = "gps";
  public static final String PROVIDER_SECONDARY = "network";

  public static final String SHOW_ICON = "show_icon";
  public static final String START_ON_BOOT = "start_on_boot";
  public static final String UPDATE_INTERVAL = "update_interval";
  public static final String DUAL_PROVIDER = "dual_provider";
  public static final String RANDOM_OFFSET = "random_offset";
  public static final String MAX_RANDOM_OFFSET = "max_random_offset";
  public static final String AUTO_ALTITUDE = "auto_altitude";
  public static final String ALTITUDE = "altitude";
  public static final String HISTORY_SIZE = "history_size";
  // the location's accuracy, in metres
  public static final String ACCURACY = "accuracy";
  // base URL of the geocoding and elevation web service; its default is R.string.geo_service_url
  public static final String GEO_SERVICE_URL = "geo_service_url";
}

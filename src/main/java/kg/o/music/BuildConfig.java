package kg.o.music;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kg.o.music";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "server_prodMarket";
  public static final String FLAVOR_client = "market";
  public static final String FLAVOR_server = "server_prod";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}

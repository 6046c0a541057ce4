package app.buildinfo;

/**
 * Integer resource identifiers; each value must match the identifier generated for the same
 * resource name.
 */
public final class R2 {

  public static final class Drawable2 {
    public static final int ic_notification = 2131165326;
  }

  public static final class StringRes {
    public static final int com_pridalio_android_ixrorio_account_manager_auth_type = 2131623970;
    public static final int default_web_client_id = 2131624011;
    public static final int firebase_database_url = 2131624016;
    public static final int gcm_defaultSenderId = 2131624022;
    public static final int google_api_key = 2131624023;
    public static final int google_app_id = 2131624024;
    public static final int google_crash_reporting_api_key = 2131624025;
    public static final int google_storage_bucket = 2131624026;
    public static final int project_id = 2131624051;
  }
}

package sdk.meta;

/**
 * 版本信息.
 */
public class SdkVersion {

    /**
     * 版本号信息.
     */
    public static final String VERSION = "2.66.3";
}

/*
 * Supplies the two API host labels that EnvironmentUrlBuilder joins with a domain suffix.
 */
package app.galdelio;

public class ApiHosts {

    public static String getDevApiHost() {
        return "dev-apis";
    }

    public static String getPaycoApiHost() {
        return "apis-payco";
    }
}

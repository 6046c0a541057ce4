/*
 * Supplies the host prefixes that EnvironmentUrlBuilder puts before the login domain in the alpha
 * and demo environments.
 */
package app.galdelio;

public class EnvPrefixes {

    public static String getAlphaPrefix() {
        return "alpha-";
    }

    public static String getDemoPrefix() {
        return "demo-";
    }
}

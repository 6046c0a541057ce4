/*
 * Supplies the API domain suffix and the full login domain used by EnvironmentUrlBuilder.
 */
package app.galdelio;

public class DomainNames {

    public static String getKrpDomain() {
        return ".krp.toastoven.net";
    }

    public static String getIdDomain() {
        return "id.payco.com";
    }
}

/*
 * Picks the API and login hosts for the environment type that AuthConfig reports. The type is read
 * on every call, so a change of environment takes effect on the next URL built.
 */
package app.galdelio;

import com.pridalio.android.paycologin.auth.AuthConfig;

public class EnvironmentUrlBuilder extends PaycoUrlBuilder {

    @Override
    public String getApiHost() {
        String environmentApiHost;
        switch (AuthConfig.getEnvType()) {
            // ALPHA and DEMO share the development API host; any other environment value falls to
            // default and gets the other host.
            case ALPHA:
            case DEMO:
                environmentApiHost = ApiHosts.getDevApiHost() + DomainNames.getKrpDomain();
                break;
            default:
                environmentApiHost = ApiHosts.getPaycoApiHost() + DomainNames.getKrpDomain();
                break;
        }
        return environmentApiHost;
    }

    @Override
    public String getLoginHost() {
        String environmentLoginHost;
        switch (AuthConfig.getEnvType()) {
            case ALPHA:
                // For ALPHA the login host is the alpha prefix glued to the ID domain, e.g.
                // "alpha-" followed by that domain. DEMO does the same with its own prefix, and
                // every other type uses the bare domain.
                environmentLoginHost = EnvPrefixes.getAlphaPrefix() + DomainNames.getIdDomain();
                break;
            case DEMO:
                environmentLoginHost = EnvPrefixes.getDemoPrefix() + DomainNames.getIdDomain();
                break;
            default:
                environmentLoginHost = DomainNames.getIdDomain();
                break;
        }
        return environmentLoginHost;
    }
}

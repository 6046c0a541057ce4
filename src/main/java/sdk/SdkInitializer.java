package sdk;

import cynovio.core.CynoVioSdk;

/**
 * The name under which Gamebase's preferences start the CynoVio SDK: the members of
 * {@link CynoVioSdk}.
 */
public class SdkInitializer extends CynoVioSdk {
}

package handlers;

/**
 * ralbedor://verifyIdentity: opens the identity verification view for the data's token; the callback gets token, resultCode and resultMessage.
 */
public class VerifyIdentityHandler extends AsyncActionHandler {
    public VerifyIdentityHandler() {
        // Must equal the "verifyIdentity" action that RalbeDorActionActivity checks.
        super("verifyIdentity");
    }
}

/*
 * Produces input for RsaHybridDecrypt. A secret from RsaUtil.generateSecret is encrypted with the
 * recipient's public key using RSA/ECB/NoPadding and written first, followed by what a b_2 object
 * built from that same secret returns for the plaintext.
 */
package crypto.hybrid;

import crypto.cmac.v_2;

import h9.b_2;
import h9.k_2;

import k9.a_2;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public final class RsaHybridEncrypt implements k_2 {

    public final RSAPublicKey recipientPublicKey;

    public final byte[] hkdfSalt;

    public final String hkdfHmacAlgo;

    public final a_2 aeadFactory;

    public RsaHybridEncrypt(
            final RSAPublicKey recipientPublicKey, String hkdfHmacAlgo,
            final byte[] hkdfSalt, a_2 aeadFactory) throws GeneralSecurityException {

        RsaUtil.validateModulus(recipientPublicKey.getModulus());

        this.recipientPublicKey = recipientPublicKey;
        this.hkdfHmacAlgo = hkdfHmacAlgo;
        this.hkdfSalt = hkdfSalt;
        this.aeadFactory = aeadFactory;
    }

    @Override
    public byte[] a(final byte[] plaintext, final byte[] contextInfo)
            throws GeneralSecurityException {

        byte[] secret = RsaUtil.generateSecret(recipientPublicKey.getModulus());
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, recipientPublicKey);

        byte[] token = cipher.doFinal(secret);
        // The unencrypted secret, not the token, is passed on here. That way the decrypting side,
        // after its own RSA step, feeds the same bytes to v_2.b.
        byte[] aeadKey = v_2.b(hkdfHmacAlgo, secret, hkdfSalt, contextInfo, aeadFactory.b());

        b_2 aead = aeadFactory.a(aeadKey);
        byte[] ciphertext = aead.a(plaintext, RsaUtil.EMPTY_BYTES);

        // The token must come first because RsaHybridDecrypt takes the leading modulus-size bytes
        // as the RSA block and the rest as the second part.
        return ByteBuffer.allocate(token.length + ciphertext.length)
                .put(token)
                .put(ciphertext)
                .array();
    }
}

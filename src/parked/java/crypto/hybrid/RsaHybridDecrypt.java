/*
 * Reads the layout RsaHybridEncrypt writes. A leading block as long as the RSA modulus is
 * decrypted with the private key using RSA/ECB/NoPadding, and the remaining bytes go to a b_2
 * object built from that result.
 */
package crypto.hybrid;

import crypto.cmac.v_2;

import h9.b_2;
import h9.j_2;

import k9.a_2;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;

public final class RsaHybridDecrypt implements j_2 {

    public final byte[] hkdfSalt;

    public final RSAPrivateKey recipientPrivateKey;

    public final String hkdfHmacAlgo;

    public final a_2 aeadFactory;

    public RsaHybridDecrypt(
            final RSAPrivateKey recipientPrivateKey, String hkdfHmacAlgo, final byte[] hkdfSalt,
            a_2 aeadFactory) throws GeneralSecurityException {

        RsaUtil.validateModulus(recipientPrivateKey.getModulus());

        this.recipientPrivateKey = recipientPrivateKey;
        this.hkdfSalt = hkdfSalt;
        this.hkdfHmacAlgo = hkdfHmacAlgo;
        this.aeadFactory = aeadFactory;
    }

    @Override
    public byte[] b(final byte[] ciphertext, final byte[] contextInfo)
            throws GeneralSecurityException {

        int size = RsaUtil.getModulusSize(recipientPrivateKey.getModulus());

        // If getModulusSize gives 256, a 300-byte input splits into 256 bytes for RSA and 44 for
        // the b_2 step. Anything shorter than 256 bytes is rejected here.
        if (ciphertext.length < size) {
            throw new GeneralSecurityException(String.format(
                    "Ciphertext must be of at least size %d bytes, but got %d", size, ciphertext.length));
        }

        ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
        byte[] t = new byte[size];

        buffer.get(t);

        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, recipientPrivateKey);

        byte[] secret = cipher.doFinal(t);
        // The RSA output, salt, contextInfo and algorithm name go to v_2.b with aeadFactory.b(),
        // and the bytes it returns go to aeadFactory.a. Decryption therefore needs the same salt,
        // contextInfo, algorithm name and factory that the encrypting side used.
        byte[] aeadKey = v_2.b(hkdfHmacAlgo, secret, hkdfSalt, contextInfo, aeadFactory.b());
        b_2 aead = aeadFactory.a(aeadKey);

        t = new byte[buffer.remaining()];

        buffer.get(t);

        // Everything after the RSA block is passed on, with RsaUtil.EMPTY_BYTES as the second
        // argument, as in RsaHybridEncrypt.
        return aead.b(t, RsaUtil.EMPTY_BYTES);
    }
}

/*
 * Holds exactly one of two objects, a b_2 or an i_2, depending on the constructor used, and leaves
 * the other field null. encrypt forwards to that object's method a, and decrypt to its method b,
 * passing the same two arguments.
 */
package crypto.hybrid;

import h9.b_2;
import h9.i_2;

import java.security.GeneralSecurityException;

public class AeadWrapper {

    public final b_2 aead;

    public final i_2 deterministicAead;

    public AeadWrapper(b_2 aead) {
        this.aead = aead;
        deterministicAead = null;
    }

    public byte[] decrypt(final byte[] ciphertext, final byte[] aad) throws GeneralSecurityException {
        return aead != null ? aead.b(ciphertext, aad) : deterministicAead.b(ciphertext, aad);
    }

    public byte[] encrypt(final byte[] plaintext, final byte[] aad) throws GeneralSecurityException {
        return aead != null ? aead.a(plaintext, aad) : deterministicAead.a(plaintext, aad);
    }

    public AeadWrapper(i_2 deterministicAead) {
        aead = null;
        this.deterministicAead = deterministicAead;
    }
}

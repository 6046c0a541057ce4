package crypto.cmac;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import blockutil.ByteUtil;
import mac.MacFunction;
import markers.Immutable;

/**
 * Holds the AES key and two subkeys derived from it at construction; every computeMac call builds
 * a new cipher.
 */
@Immutable
public final class AesCmac implements MacFunction {

    public static final TinkFipsUtil.AlgorithmFipsCompatibility FIPS_COMPATIBILITY =
            TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;

    private static final int BLOCK_SIZE = 16;

    public final SecretKey key;

    public byte[] subkey1;

    public byte[] subkey2;

    public AesCmac(final byte[] key)
            throws GeneralSecurityException {
        // Rejects key lengths the AES validator does not accept before any key object is built.
        Validators.validateAesKeySize(key.length);
        this.key = new SecretKeySpec(key, "AES");
        // Subkeys must exist before computeMac, because both padding branches XOR against them.
        generateSubkeys();
    }

    /**
     * Returns a new AES/ECB/NoPadding cipher on each call and throws when FIPS mode rules this
     * algorithm out.
     */
    public static Cipher createCipher()
            throws GeneralSecurityException {
        if (!FIPS_COMPATIBILITY.isCompatible()) {
            throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
        }
        return CipherFactory.instance.getCipher("AES/ECB/NoPadding");
    }

    @Override
    public byte[] computeMac(final byte[] data, int outputLength)
            throws GeneralSecurityException {
        // Tags are cut from a single 16-byte block, so the output can be at most 16 bytes. A
        // negative length passes this check and fails later in Arrays.copyOf.
        if (outputLength > BLOCK_SIZE) {
            throw new InvalidAlgorithmParameterException(
                    "outputLength too large, max is " + BLOCK_SIZE + " bytes");
        }

        final Cipher cipher = createCipher();
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // Compute the tag.
        int blockCount = Math.max(1, (int) Math.ceil(data.length / (double) BLOCK_SIZE));
        // Empty data still counts as one block and takes the padded branch. For 32 bytes,
        // blockCount is 2 and the full last block is XORed with subkey1. For 20 bytes, blockCount
        // is 2, and the 4 trailing bytes are padded and XORed with subkey2.
        final byte[] lastBlock =
                ((BLOCK_SIZE * blockCount) == data.length)
                        ? BlockOps.xorBlock(data, (blockCount - 1) * BLOCK_SIZE, subkey1, 0, BLOCK_SIZE)
                        : BlockOps.xor(
                        ByteUtil.pad(Arrays.copyOfRange(data, (blockCount - 1) * BLOCK_SIZE, data.length)),
                        subkey2);
        // The chain starts from an all-zero block. Only the first blockCount - 1 blocks go through
        // the loop, because the last one was prepared above.
        byte[] currentMac = new byte[BLOCK_SIZE];
        for (int i = 0; i < blockCount - 1; i++) {
            currentMac = cipher.doFinal(
                    BlockOps.xorBlock(currentMac, 0, data, i * BLOCK_SIZE, BLOCK_SIZE));
        }
        currentMac = cipher.doFinal(BlockOps.xor(lastBlock, currentMac));
        // Truncates the 16-byte result to outputLength; a length of 0 gives an empty tag.
        return Arrays.copyOf(currentMac, outputLength);
    }

    /**
     * Subkey2 is derived from subkey1, so the two derivations must run in this order.
     */
    public final void generateSubkeys()
            throws GeneralSecurityException {
        final Cipher cipher = createCipher();
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Both subkeys are derived from the encrypted all-zero block.
        subkey1 = ByteUtil.doubleBlock(cipher.doFinal(new byte[BLOCK_SIZE]));
        subkey2 = ByteUtil.doubleBlock(subkey1);
    }
}

/*
 * Discards every byte written and only adds its count to a running total that getCount returns.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.OutputStream;

/**
 * An {@link OutputStream} that counts the amount of data written through it.
 */
public final class CountingOutputStream extends OutputStream {
    public long count = 0;

    public long getCount() {
        return count;
    }

    @Override
    public void write(int oneByte) {
        count += 1;
    }

    @Override
    public void write(byte[] input) {
        count += input.length;
    }

    @Override
    public void write(@NonNull byte[] input, int offset, int length) {
        // Rejects ranges outside the array, and the sum check also catches int overflow: offset 2
        // with length Integer.MAX_VALUE wraps the sum negative and throws.
        if (offset < 0 || offset > input.length || length < 0
                || (offset + length) > input.length
                || (offset + length) < 0) {
            throw new IndexOutOfBoundsException();
        }

        count += length;
    }
}

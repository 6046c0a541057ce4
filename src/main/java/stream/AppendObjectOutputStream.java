package stream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An ObjectOutputStream that writes no stream header, so objects appended to a file that already
 * holds one header are read back by a single ObjectInputStream.
 */
public class AppendObjectOutputStream extends ObjectOutputStream {

    public AppendObjectOutputStream(OutputStream out) throws IOException {
        // The superclass constructor calls writeStreamHeader, so the override below runs here and
        // writes only a reset marker.
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // The header was written when the file was created; a reset marker keeps the reader's
        // handle table in step with this new stream.
        reset();
    }
}

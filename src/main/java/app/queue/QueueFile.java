package app.queue;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import cynovio.core.Logger2;

/**
 * A FIFO queue of byte arrays persisted to a file.
 */
@SuppressWarnings({"CanBeFinal", "unused", "ZeroLengthArrayAllocation"})
public class QueueFile implements Closeable, Iterable<byte[]> {

    public static final String TAG = "nnckc";

    public static final int DEFAULT_BLOCK_SIZE = 2 * 1024;

    public static final int HEADER_LENGTH = 16;


    // All header fields are big-endian ints, written by writeInt and read by readInt.
    public static final int FILE_LENGTH_OFFSET = 0;   // 4 bytes.
    public static final int ELEMENT_COUNT_OFFSET = 4; // 4 bytes.
    public static final int FIRST_POSITION_OFFSET = 8;  // 4 bytes.
    public static final int LAST_POSITION_OFFSET = 12;   // 4 bytes.

    public final boolean growable;

    public final File backingFile;
    public final byte[] headerBuffer = new byte[HEADER_LENGTH];
    public int fileLength;

    public int elementCount;

    public Element first, last;
    public RandomAccessFile raf;

    // Bumped on every structural change so that open iterators can detect concurrent modification.
    public int modCount = 0;

    /**
     * Creates a growable queue with the default file size.
     */
    public QueueFile(@NonNull File file) {
        // The file holds 2048 bytes, so 2032 of them are available for elements and their 4-byte
        // length prefixes.
        this(file, DEFAULT_BLOCK_SIZE, true); // 2KB
    }

    /**
     * Creates a queue with the default file size.
     *
     * @param file     target save files
     * @param growable if true, old elements are removed when space runs out
     */
    public QueueFile(@NonNull File file, boolean growable) {
        this(file, DEFAULT_BLOCK_SIZE, growable); // 2KB
    }

    /**
     * @param file     target save file
     * @param fileSize file bytes size
     * @param growable if true, old elements are removed when space runs out
     */
    public QueueFile(@NonNull File file, int fileSize, boolean growable) {
        this.growable = growable;
        this.backingFile = file;
        this.fileLength = fileSize;
        first = Element.NULL_ELEMENT;
        last = Element.NULL_ELEMENT;
    }

    public boolean initialized = false;

    /**
     * Read header and initialize
     *
     * @throws IOException if the file cannot be created or read
     */
    public void open() throws IOException {
        if (initialized) {
            return;
        }

        // Initial header
        // | 4 bytes |  total bytes of backing file
        // | 4 bytes |      element count 
        // | 4 bytes | first ref element position
        // | 4 bytes |  last ref element position

        if (fileLength <= HEADER_LENGTH) {
            // At least one byte beyond the header is needed to store any element, so 16 or less is
            // rejected.
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        // initial file
        if (!backingFile.exists()) {
            File parent = backingFile.getParentFile();
            if (parent != null) parent.mkdirs();

            backingFile.createNewFile();
        }

        raf = new RandomAccessFile(backingFile, "rwd");

        // Initialize a new queue if file length is zero (empty)
        if (raf.length() == 0) {
            // A fresh file is sized up front so that writes near the end stay within the fixed
            // ring length.
            raf.setLength(fileLength);
            writeHeader(fileLength, 0, 0, 0);
        }

        // read exists header
        raf.seek(0);
        raf.readFully(headerBuffer);

        // file length verification
        int fileLength = readInt(headerBuffer, FILE_LENGTH_OFFSET);
        // A stored length that differs from the requested size would put wrap points in the wrong
        // place, so the old contents cannot be read back reliably.
        if (this.fileLength != fileLength) {
            Logger2.warn(TAG, "File length is changed. previously stored data is cleared.");

            // clear previously stored data
            clear();
            // clear() has already written a header carrying the new length, so resizing here keeps
            // the file and the header consistent.
            raf.setLength(this.fileLength);
        }

        elementCount = readInt(headerBuffer, ELEMENT_COUNT_OFFSET);
        // A stored position of 0 yields NULL_ELEMENT, which is what an empty queue writes.
        first = readElement(readInt(headerBuffer, FIRST_POSITION_OFFSET));
        last = readElement(readInt(headerBuffer, LAST_POSITION_OFFSET));

        initialized = true;
    }

    /**
     * @return true if the file is open
     */
    public boolean isOpen() {
        return initialized;
    }

    /**
     * Close file
     *
     * @throws IOException throw IOException while file close
     */
    @Override
    public void close() throws IOException {
        if (raf != null) raf.close();

        initialized = false;
    }

    /**
     * @return true if old elements are removed when the file is full
     */
    public boolean isGrowable() {
        return growable;
    }

    @NonNull
    public final synchronized byte[] readBytes(int index) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        if (isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        if ((index < 0) || (index >= elementCount)) {
            throw new IndexOutOfBoundsException();
        }

        Element element = findElement(index);
        byte[] data = new byte[element.length];
        readWrapped(data, element.position + Element.HEADER_LENGTH, 0, element.length);

        return data;
    }

    public final synchronized Element readElement(int position) throws IOException {
        // Valid element positions are always at least HEADER_LENGTH, so 0 or below means an empty
        // slot.
        if (position <= 0) {
            return Element.NULL_ELEMENT;
        }

        // The 4-byte length prefix itself may straddle the end of the file, hence the wrapped
        // read.
        readWrapped(headerBuffer, position, 0, Element.HEADER_LENGTH);
        int length = readInt(headerBuffer, 0);
        return new Element(position, length);
    }

    public final void readWrapped(byte[] data, int position, int offset, int length) throws IOException {
        // Only one wrap is handled. Callers must pass a length no larger than fileLength -
        // HEADER_LENGTH.
        position = wrapPosition(position);

        // if remaining bytes is enough to read all available
        if (position + length <= fileLength) {
            raf.seek(position);
            raf.readFully(data, offset, length);
        } else {
            // Example: fileLength 2048, position 2046, length 4. Two bytes come from 2046–2047 and
            // two from 16–17.
            int beforeEof = fileLength - position;


            raf.seek(position);
            raf.readFully(data, offset, beforeEof);

            raf.seek(HEADER_LENGTH);
            raf.readFully(data, offset + beforeEof, length - beforeEof);
        }
    }

    public final synchronized void writeHeader(
            int fileLength,
            int elementCount,
            int firstPosition,
            int lastPosition
    ) throws IOException {
        writeInt(headerBuffer, FILE_LENGTH_OFFSET, fileLength);
        writeInt(headerBuffer, ELEMENT_COUNT_OFFSET, elementCount);
        writeInt(headerBuffer, FIRST_POSITION_OFFSET, firstPosition);
        writeInt(headerBuffer, LAST_POSITION_OFFSET, lastPosition);
        raf.seek(0);
        // Opened with "rwd", so this header write reaches the device synchronously before the call
        // returns.
        raf.write(headerBuffer, 0, HEADER_LENGTH);
    }

    /**
     * Add data to tail of queue
     *
     * @param data in bytes
     */
    public void add(@NonNull byte[] data) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        appendElement(data);
    }

    public final synchronized void appendElement(byte[] data) throws IOException {
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }

        int dataLength = data.length;

        if (dataLength <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        boolean emptyQueue = isEmpty();
        // The new record starts right after the last record's payload, wrapped past the end of the
        // file if needed.
        int position = emptyQueue ?
                HEADER_LENGTH :
                wrapPosition((last.position + Element.HEADER_LENGTH + last.length));

        int remainingBytes = remainingBytes();
        // Includes the 4-byte length prefix. A 10-byte payload needs 14 bytes.
        int totalBytes = encodedLength(data);

        if (totalBytes > remainingBytes) {
            if (!growable) {
                throw new IOException("File overflow.");
            }

            if (totalBytes > fileLength - HEADER_LENGTH) {
                throw new IOException("File overflow.");
            }

            // Evicts from the head until the record fits. Data larger than the whole ring is
            // rejected above, so the loop ends at the latest once the queue is empty.
            while (totalBytes > remainingBytes) {
                removeFirst();
                remainingBytes = remainingBytes();
            }

            if (isEmpty()) {
                emptyQueue = true;
                position = HEADER_LENGTH;
            }
        }

        Element newElement = new Element(position, dataLength);
        // The record is written before the header. If writing fails, the header still describes
        // the previous queue state.
        writeElement(newElement, data);

        if (emptyQueue) {
            first = newElement;
        }

        last = newElement;
        ++modCount;

        // elementCount is incremented here, in the same step as the header write that records
        // last.position.
        writeHeader(fileLength, ++elementCount, first.position, last.position);
    }

    /**
     * Returns the number of bytes an element holding this data takes in the file.
     */
    public int encodedLength(byte[] data) {
        return data.length + Element.HEADER_LENGTH;
    }

    public int remainingBytes() {
        return fileLength - usedBytes();
    }

    public final synchronized void writeElement(Element element, byte[] data) throws IOException {
        writeInt(headerBuffer, 0, element.length);
        // Reuses headerBuffer as scratch space for the 4-byte length prefix. Its contents are not
        // the file header after this call.
        writeWrapped(headerBuffer, element.position, 0, Element.HEADER_LENGTH);

        writeWrapped(data, element.position + Element.HEADER_LENGTH, 0, element.length);
    }

    public final void writeWrapped(byte[] data, int position, int offset, int length) throws IOException {
        position = wrapPosition(position);

        if (position + length <= fileLength) {
            raf.seek(position);
            raf.write(data, offset, length);
        } else {
            int beforeEof = fileLength - position;

            raf.seek(position);
            raf.write(data, offset, beforeEof);

            raf.seek(HEADER_LENGTH);
            raf.write(data, offset + beforeEof, length - beforeEof);
        }
    }

    /**
     * @return the position, wrapped around to just after the header if it lies past the end of the file
     */
    public final int wrapPosition(int position) {
        // Example: fileLength 2048 and position 2050 give 16 + 2050 - 2048 = 18. This assumes
        // position is below 2 * fileLength - HEADER_LENGTH.
        return position < fileLength ? position : HEADER_LENGTH + position - fileLength;
    }

    public final void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Returns the number of bytes in use, including the file header.
     */
    public synchronized int usedBytes() {
        if (elementCount == 0) {
            return HEADER_LENGTH;
        }

        // last.position equals first.position when there is exactly one element, which falls in
        // this contiguous branch.
        if (last.position >= first.position) {
            // elements are stored contiguously
            return HEADER_LENGTH + (last.position - first.position) + Element.HEADER_LENGTH + last.length;
        } else {
            // elements wrap around the end of the file
            return (last.position + Element.HEADER_LENGTH + last.length) + (fileLength - first.position);
        }
    }

    /**
     * Inserts the specified element into this queue if it is possible to do
     * so immediately without violating capacity restrictions.
     *
     * @param data data to insert to
     */
    public boolean offer(@NonNull byte[] data) {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        // Only IOException, including "File overflow." on a full non-growable queue, turns into
        // false. A null or empty array still throws.
        try {
            appendElement(data);
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to offer", e);
            return false;
        }
    }

    /**
     * Retrieves, but does not remove, the head of this queue, or returns
     * {@code null} if this queue is empty.
     *
     * @return first element of queue
     */
    @Nullable
    public byte[] peek() {
        try {
            // Reads at index 0, so an empty queue raises IndexOutOfBoundsException, which is
            // turned into null here.
            return readBytes(0);
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error(TAG, "Failed to peek", e);
        }

        return null;
    }

    /**
     * Retrieves and removes the head of this queue, or returns {@code null}
     * when empty.
     *
     * @return first element of queue or null if queue is empty or exception occurs
     */
    @Nullable
    public synchronized byte[] poll() {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        byte[] data = null;

        try {
            data = peek();
            // peek and removeFirst run under the same lock, so no other thread can slip in between
            // reading and removing the head.
            if (data != null) removeFirst();
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to poll", e);
        }

        return data;
    }

    /**
     * Retrieves, but does not remove, the head of this queue
     *
     * @throws IOException throw exception while file accessing to
     */
    @NonNull
    public byte[] readFirst() throws IOException {
        return readBytes(0);
    }

    public final int readInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 24)
                + ((buffer[offset + 1] & 0xff) << 16)
                + ((buffer[offset + 2] & 0xff) << 8)
                + (buffer[offset + 3] & 0xff);
    }

    public final Element findElement(int index) throws IOException {

        if ((index < 0) || (index >= elementCount)) {
            throw new IndexOutOfBoundsException();
        }

        Element res = Element.NULL_ELEMENT;
        int position = first.position;

        // Linear search to find the position
        for (int i = 0; i <= index; ++i) {
            res = readElement(position);
            position = wrapPosition(res.position + Element.HEADER_LENGTH + res.length);
        }

        return res;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * @return size of queue
     */
    public synchronized int size() {
        return elementCount;
    }

    @NonNull
    public File getFile() {
        return backingFile;
    }

    public void clear() throws IOException {
        if (raf == null) {
            throw new IllegalStateException("File not opened.");
        }

        // The header is rewritten before the fields are reset. If the write throws, the in-memory
        // state is left unchanged.
        writeHeader(fileLength, 0, 0, 0);

        elementCount = 0;
        first = Element.NULL_ELEMENT;
        last = Element.NULL_ELEMENT;
        ++modCount;
    }

    /**
     * Removes the head element of this queue, if any.
     */
    public synchronized void removeFirst() throws IOException {
        // whether queue is empty, not remove
        if (isEmpty()) {
            return;
        }

        // When the last element is removed, clear() writes first and last as 0 so that the empty
        // state is recognisable on reopen.
        if (--elementCount == 0) {
            clear();
            return;
        }

        int firstPosition = wrapPosition(first.position + Element.HEADER_LENGTH + first.length);
        writeHeader(fileLength, elementCount, firstPosition, last.position);
        ++modCount;
        // The new head's length is read from its own prefix in the file, because only the position
        // is derivable in memory.
        readWrapped(headerBuffer, firstPosition, 0, Element.HEADER_LENGTH);

        int length = readInt(headerBuffer, 0);
        first = new Element(firstPosition, length);
    }

    /**
     * Rethrows any throwable without declaring it as checked.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> T sneakyThrow(Throwable e) throws T {
        // The unchecked cast is erased at runtime, so a checked exception escapes from methods
        // that do not declare it.
        throw (T) e;
    }

    @Override
    @NonNull
    public Iterator<byte[]> iterator() {
        return new ElementIterator();
    }

    public final class ElementIterator implements Iterator<byte[]> {
        /**
         * Index of element to be returned by subsequent call to next.
         */
        public int nextElementIndex = 0;

        /**
         * Position of element to be returned by subsequent call to next.
         */
        public int nextElementPosition = first.position;

        /**
         * The modCount value that the iterator believes that the backing
         * QueueFile should have.  If this expectation is violated, the iterator
         * has detected concurrent modification.
         */
        public int expectedModCount = modCount;

        public ElementIterator() {
        }

        public final void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public boolean hasNext() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();
            return nextElementIndex != elementCount;
        }

        @Override
        public byte[] next() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            if (nextElementIndex >= elementCount) {
                throw new NoSuchElementException();
            }

            try {
                Element current = readElement(nextElementPosition);
                byte[] buffer = new byte[current.length];
                // Advances past the length prefix first, so the payload read starts at the data
                // bytes.
                nextElementPosition = wrapPosition(current.position + Element.HEADER_LENGTH);
                readWrapped(
                        buffer,
                        nextElementPosition,
                        0,
                        current.length
                );
                nextElementPosition = wrapPosition(current.position + Element.HEADER_LENGTH + current.length);
                nextElementIndex++;
                return buffer;
            } catch (IOException e) {
                sneakyThrow(e);
                return null;
            }
        }

        @Override
        public void remove() {
            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            // Allowed only right after the first next(), when the element just returned is the
            // head.
            if (nextElementIndex != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                QueueFile.this.removeFirst();
            } catch (IOException e) {
                sneakyThrow(e);
            }

            expectedModCount = modCount;
            // Resets to 0 so that the next call returns the new head at nextElementPosition, which
            // already points past the removed element.
            nextElementIndex--;
            // No need to update nextElementPosition, because as per the above
            // constraint, the only supported element to remove is at the head.
        }
    }

    public static class Element {

        /**
         * Represents a null element.
         */
        public static final Element NULL_ELEMENT = new Element(0, 0);

        /**
         * Length of element header in bytes.
         */
        public static final int HEADER_LENGTH = 4;

        /**
         * Position in file
         */
        public final int position;

        /**
         * The length of the data.
         */
        public final int length;

        /**
         * Constructs a new element.
         */
        public Element(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }
}

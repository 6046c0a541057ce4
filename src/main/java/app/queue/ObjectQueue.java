/*
 * Stores objects in a QueueFile as byte arrays, with a Converter turning each element into bytes
 * on the way in and back on the way out. The file is opened in the constructor, before any other
 * call. poll, peek, offer, clear and elements log failures and return null or false, or skip the
 * entry. add, first and clearOrThrow let IOException propagate, and iteration deserializes lazily
 * through ConvertingIterator.
 */
package app.queue;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import push.Logger2;

public class ObjectQueue<E> implements Iterable<E> {

    public static final String TAG = "nnckb";

    public final QueueFile queueFile;

    public final Converter<E> converter;

    public ObjectQueue(@NonNull QueueFile queueFile, @NonNull Converter<E> converter) throws IOException {
        this.queueFile = queueFile;
        this.converter = converter;
        this.queueFile.open();
    }

    public static Converter getConverter(ObjectQueue queue) {
        return queue.converter;
    }

    /**
     * Free space in bytes, not elements; compare it with byteSizeOf rather than with an element
     * count.
     */
    public int remainingCapacity() {
        return this.queueFile.remainingBytes();
    }

    @Nullable
    public E poll() {
        try {
            byte[] poll = this.queueFile.poll();
            // A null or zero-length record is reported as null, the same as an empty queue or a
            // failed read.
            if (poll != null && poll.length > 0) {
                return this.converter.deserialize(poll);
            }
        } catch (IOException e) {
            Logger2.logErrorWithCause(TAG, "Failed to poll from queue file", e);
        } catch (ClassNotFoundException e) {
            Logger2.logErrorWithCause(TAG, "Failed to convert object", e);
        }
        return null;
    }

    public void clearOrThrow() throws IOException {
        this.queueFile.clear();
    }

    public int size() {
        return this.queueFile.size();
    }

    public int usedBytes() {
        return this.queueFile.usedBytes();
    }

    /**
     * Synchronized on this object, which is a different monitor from BlockingObjectQueue's lock.
     * Reads exactly size() elements through the iterator, with the size sampled after the iterator
     * is created.
     */
    @NonNull
    public synchronized List<E> asList() {
        List<E> arrayList;
        arrayList = new ArrayList<>();
        Iterator<E> it2 = iterator();
        int size = size();
        for (int i = 0; i < size; i++) {
            arrayList.add(it2.next());
        }
        return Collections.unmodifiableList(arrayList);
    }

    public void add(@NonNull E e) throws IOException {
        byte[] serialize = this.converter.serialize(e);
        this.queueFile.add(serialize);
    }

    public void clear() {
        try {
            this.queueFile.clear();
        } catch (IOException e) {
            Logger2.logErrorWithCause(TAG, "Failed to clear queue file", e);
        }
    }

    @Override
    @NonNull
    public Iterator<E> iterator() {
        return new ConvertingIterator(this.queueFile.iterator());
    }

    public boolean contains(@Nullable E e) {
        if (e == null) {
            return false;
        }
        // Null never matches; otherwise every element is deserialized and compared with equals.
        return asList().contains(e);
    }

    /**
     * Serializes the element only to measure it; the result is its length as stored in the file,
     * which put compares with remainingCapacity.
     */
    public int byteSizeOf(@NonNull E e) throws IOException {
        byte[] serialize = this.converter.serialize(e);
        return this.queueFile.encodedLength(serialize);
    }

    @NonNull
    public File getFile() {
        return this.queueFile.getFile();
    }

    @NonNull
    public QueueFile getQueueFile() {
        return this.queueFile;
    }

    public boolean offer(@NonNull E e) {
        boolean z = false;
        try {
            byte[] serialize = this.converter.serialize(e);
            // False also covers an IOException, which is logged here instead of propagating.
            z = this.queueFile.offer(serialize);
        } catch (IOException e2) {
            Logger2.logErrorWithCause(TAG, "Failed to enqueue", e2);
        }
        return z;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @NonNull
    public E first() throws IOException, ClassNotFoundException {
        // Unlike peek, lets read and conversion failures reach the caller.
        return this.converter.deserialize(this.queueFile.readFirst());
    }

    @Nullable
    public E peek() {
        try {
            byte[] peek = this.queueFile.peek();
            if (peek != null && peek.length > 0) {
                return this.converter.deserialize(peek);
            }
        } catch (IOException e) {
            Logger2.logErrorWithCause(TAG, "Failed to peek from queue file", e);
        } catch (ClassNotFoundException e) {
            Logger2.logErrorWithCause(TAG, "Failed to convert object", e);
        }
        return null;
    }

    @NonNull
    public List<E> elements() {
        // Null, empty and unreadable records are skipped, so the returned list can be shorter than
        // size().
        Iterator it2 = this.queueFile.iterator();
        ArrayList arrayList = new ArrayList();
        while (it2.hasNext()) {
            try {
                byte[] bArr = (byte[]) it2.next();
                if (bArr != null && bArr.length > 0) {
                    arrayList.add(this.converter.deserialize(bArr));
                }
            } catch (IOException e) {
                Logger2.logErrorWithCause(TAG, "Failed to peek from queue file", e);
            } catch (ClassNotFoundException e) {
                Logger2.logErrorWithCause(TAG, "Failed to convert object", e);
            }
        }
        return arrayList;
    }

    public final class ConvertingIterator implements Iterator<E> {

        public final Iterator<byte[]> bytesIterator;

        public ConvertingIterator(Iterator<byte[]> it2) {
            this.bytesIterator = it2;
        }

        @Override
        public boolean hasNext() {
            return this.bytesIterator.hasNext();
        }

        @Override
        public E next() {
            try {
                // Iterator.next cannot declare checked exceptions, so IOException and
                // ClassNotFoundException are passed to sneakyThrow and its result is thrown.
                return (E) getConverter(ObjectQueue.this).deserialize(this.bytesIterator.next());
            } catch (IOException e) {
                throw QueueFile.<Error>sneakyThrow(e);
            } catch (ClassNotFoundException e) {
                throw QueueFile.<Error>sneakyThrow(e);
            }
        }

        @Override
        public void remove() {
            this.bytesIterator.remove();
        }
    }

    /**
     * Implementations must round-trip: deserialize(serialize(x)) is what poll, peek, first and
     * iteration return for an element x.
     */
    public interface Converter<T> {
        byte[] serialize(@NonNull T t) throws IOException;

        T deserialize(@NonNull byte[] bArr) throws IOException, ClassNotFoundException;
    }

}

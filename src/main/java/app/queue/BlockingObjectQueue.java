/*
 * Adds blocking producer/consumer behaviour to ObjectQueue. Most operations run under one
 * ReentrantLock, with notEmpty signalled after adds and notFull after removals or clears. put
 * waits until the file has enough free bytes for the serialized element, while blockingPoll and
 * blockingPeek wait until at least one element exists. The AndSignal helpers expect the caller to
 * already hold the lock.
 */
package app.queue;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingObjectQueue<E> extends ObjectQueue<E> {

    public static final String TAG = "nncka";

    /**
     * Reentrant, so put can call the locking remainingCapacity while it already holds this lock.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public final Condition notFull = lock.newCondition();

    public final Condition notEmpty = lock.newCondition();

    public BlockingObjectQueue(@NonNull QueueFile queueFile, @NonNull ObjectQueue.Converter<E> converter)
            throws IOException {
        super(queueFile, converter);
    }

    public static ReentrantLock getLock(BlockingObjectQueue queue) {
        return queue.lock;
    }

    public static Condition getNotFull(BlockingObjectQueue queue) {
        return queue.notFull;
    }

    @Nullable
    @Override
    public E poll() {
        // Does not wait: returns null when the queue is empty, and still signals notFull.
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.remainingCapacity();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clearOrThrow() throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clearOrThrow();
            // signal wakes only one waiting put; other waiting producers stay parked until a later
            // removal signals again.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int usedBytes() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.usedBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Caller must hold the lock, because Condition.signal throws IllegalMonitorStateException
     * otherwise. notEmpty is signalled even when the offer returns false.
     */
    public final boolean addAndSignal(E e) {
        boolean added = super.offer(e);
        notEmpty.signal();
        return added;
    }

    public void put(@NonNull E e) throws InterruptedException {
        ReentrantLock lock = this.lock;
        // Interruptible, so a producer waiting for space can be cancelled.
        lock.lockInterruptibly();
        try {
            // Get the number of bytes of the object
            int bytes = byteSizeOf(e);
            // Wait if queue is not capable
            while (remainingCapacity() < bytes) {
                // The loop rechecks after each wake-up because a signal only means some bytes were
                // freed. Example: with 100 bytes free and an element encoded as 150 bytes, put
                // keeps waiting until removals free at least 50 more.
                this.notFull.await();
            }
            // A rejected write is reported as IllegalStateException, since put has no return
            // value; the lock is still released in finally.
            if (!addAndSignal(e)) {
                throw new IllegalStateException("Failed to put");
            }
        } catch (IOException e2) {
            // Only an IOException from byteSizeOf reaches here; addAndSignal logs its own write
            // failures. Either way, the caller is told the element was not stored.
            Log.e(TAG, "Failed to put", e2);
            throw new IllegalStateException("Failed to put", e2);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Caller must hold the lock. A removal frees bytes, so one thread waiting in put is woken.
     */
    public final E pollAndSignal() {
        E poll = super.poll();
        notFull.signal();
        return poll;
    }

    @Nullable
    public E blockingPeek() throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // The loop also covers spurious wake-ups and another consumer taking the element
            // first.
            while (super.size() == 0) {
                notEmpty.await();
            }
            // The element stays in place, so nothing is freed and notFull is not signalled.
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    public E blockingPoll() throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            while (super.size() == 0) {
                notEmpty.await();
            }
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(@NonNull E e) throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.add(e);
            // Signals only after the write succeeds; if super.add throws, no consumer is woken.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clear();
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @NonNull
    public Iterator<E> iterator() {
        // The returned iterator takes the lock only inside each next and remove call, so other
        // threads may change the queue between steps.
        return new SynchronizedIterator(super.iterator());
    }

    @Override
    public boolean offer(@NonNull E e) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Returns false when the write fails; unlike put, it never waits for space.
            return addAndSignal(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    @NonNull
    public E first() throws IOException, ClassNotFoundException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.first();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @Nullable
    public E peek() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @NonNull
    public List<E> elements() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.elements();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 附注：
     *   实现的关键在于调用BlockingObjectQueue的next，remove方法时候的同步。
     *
     * 这里的remove操作时，可能会导致阻塞在put方法中的线程苏醒。
     */
    public final class SynchronizedIterator implements Iterator<E> {

        public final Iterator<E> delegate;

        public SynchronizedIterator(Iterator<E> it2) {
            delegate = it2;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            // Uses the enclosing queue's lock, so each iteration step is serialized with put, poll
            // and the other locked operations.
            ReentrantLock lock = BlockingObjectQueue.getLock(BlockingObjectQueue.this);
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void remove() {
            ReentrantLock lock = BlockingObjectQueue.getLock(BlockingObjectQueue.this);
            lock.lock();
            try {
                delegate.remove();
                // Removing an element frees space, so wake a thread waiting in put.
                BlockingObjectQueue.getNotFull(BlockingObjectQueue.this).signal();
            } finally {
                lock.unlock();
            }
        }
    }

}

/*
 * Wraps a LinkedList of LogFile entries as a Deque and re-sorts it with Collections.sort after
 * each insertion made through addFirst, addLast, offer, offerFirst, offerLast or push. As a
 * result, the head always holds the file that sorts lowest in File's natural pathname order,
 * whichever end it was added at. Removal and peek methods delegate straight to the list without
 * sorting, because taking an element out of a sorted list keeps it sorted.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Deque of log files, kept sorted after every insertion.
 */
public class LogFileQueue extends AbstractQueue<LogFile> implements Deque<LogFile> {

    /**
     * Sorted order holds only for changes made through this class's methods; edits made directly
     * on this public list skip sortFiles.
     */
    public LinkedList<LogFile> files;

    /**
     * Constructor
     */
    public LogFileQueue() {
        files = new LinkedList<LogFile>();
    }

    /**
     * Constructor
     *
     * @param c initial files
     */
    public LogFileQueue(@NonNull Collection<? extends LogFile> c) {
        files = new LinkedList<LogFile>(c);
        sortFiles();
    }

    /**
     * Sorts the files in their natural order.
     */
    public final void sortFiles() {
        // Uses File.compareTo, which compares abstract pathnames lexicographically, so files in
        // one directory end up ordered by name.
        Collections.sort(files);
    }

    @Override
    public LogFile pollLast() {
        return files.pollLast();
    }

    @Override
    public LogFile pop() {
        // Takes from the sorted head and throws NoSuchElementException when empty, unlike poll and
        // pollFirst, which return null.
        return removeFirst();
    }

    @Override
    public LogFile removeFirst() {
        return files.removeFirst();
    }

    @Override
    public LogFile getFirst() {
        return files.getFirst();
    }

    @Override
    public LogFile removeLast() {
        return files.removeLast();
    }

    @Override
    @NonNull
    public Iterator<LogFile> descendingIterator() {
        return files.descendingIterator();
    }

    /**
     * Because of the re-sort, the new element lands at its sorted position, not necessarily at the
     * head.
     */
    @Override
    public void addFirst(LogFile logData) {
        files.addFirst(logData);
        sortFiles();
    }

    @Override
    public LogFile getLast() {
        return files.getLast();
    }

    @Override
    public void addLast(LogFile logData) {
        files.addLast(logData);
        sortFiles();
    }

    @Override
    @NonNull
    public Iterator<LogFile> iterator() {
        return files.iterator();
    }

    @Override
    public LogFile peek() {
        return files.peek();
    }

    @Override
    public boolean offer(LogFile logData) {
        // LinkedList.offer always returns true, so in practice the sort always runs here.
        boolean success = files.offer(logData);
        if (success) {
            sortFiles();
        }

        return success;
    }

    @Override
    public LogFile peekFirst() {
        return files.peekFirst();
    }

    @Override
    public boolean offerFirst(LogFile logData) {
        addFirst(logData);
        return true;
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        return files.removeFirstOccurrence(o);
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        return files.removeLastOccurrence(o);
    }

    @Override
    public LogFile peekLast() {
        return files.peekLast();
    }

    @Override
    public int size() {
        return files.size();
    }

    @Override
    public boolean offerLast(LogFile logData) {
        addLast(logData);
        return true;
    }

    @Override
    public LogFile poll() {
        return files.poll();
    }

    @Override
    public void push(LogFile logData) {
        addFirst(logData);
    }

    @Override
    public LogFile pollFirst() {
        return files.pollFirst();
    }
}

/*
 * Extends File to read and write a stream of Java-serialized objects, and keeps an in-memory list
 * that mirrors the file's contents. getObjects reads the file on its first call and reuses the
 * list afterwards. save writes to disk first and then adds the same objects to the cache, loading
 * the cache from disk when it appends to an existing file that has not been read yet. Appends go
 * through AppendObjectOutputStream, while readObjects reads the whole file with one
 * ObjectInputStream until EOF. The cache belongs to this instance only.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import stream.AppendObjectOutputStream;

/**
 * File of serialized objects, whose content is cached after the first read.
 *
 * @param <T> type of the stored objects
 */
public class ObjectsFile<T> extends java.io.File {

    private static final long serialVersionUID = -7992264512187863921L;

    /**
     * Null means not loaded yet; once set it never returns to null.
     */
    @Nullable
    private List<T> mCachedObjects;

    /**
     * Constructor
     */
    public ObjectsFile(@NonNull String path) {
        super(path);
    }

    /**
     * Constructor
     */
    public ObjectsFile(@NonNull File file) {
        super(file.getAbsolutePath());
    }

    /**
     * Returns the cached objects, reading them from the file if not yet cached.
     */
    @NonNull
    public List<T> getObjects() throws IOException, ClassNotFoundException {
        // Returns the cache list itself, so later save calls change the list that earlier callers
        // hold.
        if (mCachedObjects != null) {
            return mCachedObjects;
        }

        // If readObjects throws, for example because the file is missing, the cache stays null and
        // the next call reads again.
        mCachedObjects = readObjects();
        return mCachedObjects;
    }

    /**
     * Writes the objects to the file and updates the cache.
     *
     * @param objects 로그 결과
     * @param append  데이터 append 여부
     */
    public void save(@NonNull List<T> objects, boolean append) throws IOException, ClassNotFoundException {
        // Example: the cache is unloaded and the file holds 3 objects; appending 2 reads those 3
        // first, giving a cache of 5. Without append, the cache starts empty and ends with just
        // the 2.
        if (mCachedObjects == null) {
            if (exists() && append) {
                mCachedObjects = readObjects();
            } else {
                mCachedObjects = new ArrayList<>();
            }
        } else {
            if (!append) {
                mCachedObjects.clear();
            }
        }

        // Writing before updating the cache means a failed write never adds the unwritten objects
        // to the cache.
        writeObjects(objects, append);
        mCachedObjects.addAll(objects);
    }

    /**
     * Reads all objects from the file until the end of the stream.
     */
    @NonNull
    public final List<T> readObjects() throws IOException, ClassNotFoundException {
        List<T> newLogs = new ArrayList<>();
        FileInputStream fileIn = null;
        BufferedInputStream bufferIn = null;
        ObjectInputStream objectIn = null;

        // A missing file throws FileNotFoundException. An empty file makes the ObjectInputStream
        // constructor throw EOFException outside the inner catch, so that error propagates too.
        try {
            fileIn = new FileInputStream(this);
            bufferIn = new BufferedInputStream(fileIn);
            objectIn = new ObjectInputStream(bufferIn);
            T log;
            try {
                // Stops only at EOFException; corrupt data or an unknown class propagates and
                // discards the objects read so far. The unchecked cast defers any type mismatch to
                // the caller's use.
                while (true) {
                    log = (T) objectIn.readObject();
                    newLogs.add(log);
                }
            } catch (EOFException ignored) {
                // Reached the end of the file.
            }

        } finally {
            // Closing the ObjectInputStream also closes the streams it wraps, so when it succeeds
            // the later closes have no further effect.
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferIn != null) {
                try {
                    bufferIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newLogs;
    }

    /**
     * Writes the objects to the file.
     *
     * @param objects 로그 결과
     * @param append  데이터 append 여부
     */
    public final void writeObjects(@NonNull List<T> objects, boolean append) throws IOException {
        FileOutputStream fileOut = null;
        BufferedOutputStream outBuff = null;
        ObjectOutputStream objectOut = null;

        try {
            // A fresh ObjectOutputStream is used whenever the file is missing, even if append was
            // requested, so every file starts with a plain stream.
            if (exists() && append) {
                fileOut = new FileOutputStream(this, true);
                outBuff = new BufferedOutputStream(fileOut);
                objectOut = new AppendObjectOutputStream(outBuff);
            } else {
                // Passing false truncates any existing content.
                fileOut = new FileOutputStream(this, false);
                outBuff = new BufferedOutputStream(fileOut);
                objectOut = new ObjectOutputStream(outBuff);
            }

            for (T object : objects) {
                objectOut.writeObject(object);
            }
        } finally {
            if (objectOut != null) {
                try {
                    // Closing flushes the object stream and the buffer beneath it into the file;
                    // an IOException here is only printed, not thrown to save's caller.
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outBuff != null) {
                try {
                    outBuff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

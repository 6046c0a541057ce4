/*
 * Identifies a log by an MD5 hash of its type, level text and message, joined without a separator,
 * together with its creation time. compareTo orders fingerprints by createTime alone, while equals
 * compares only the hash. As a result, the same content logged at two times gives fingerprints
 * that are equal yet do not compare as 0.
 */
package app.logger.filter;

import androidx.annotation.NonNull;

import core.LogLevel;

import hash.Hasher;

import java.security.NoSuchAlgorithmException;

public class LogFingerprint implements Comparable<LogFingerprint> {
    public final String hash;
    public final long createTime;

    public LogFingerprint(@NonNull String type, @NonNull LogLevel level, @NonNull String message, long createTime) throws NoSuchAlgorithmException {
        // The level enters the hash through its string form.
        final String hashTarget = type + level + message;

        this.hash = Hasher.md5().digestText(hashTarget).toString();
        this.createTime = createTime;
    }

    @Override
    public int compareTo(@NonNull LogFingerprint o) {
        if (this.createTime < o.getCreateTime()) {
            return -1;
        } else if (this.createTime > o.getCreateTime()) {
            return 1;
        }

        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    @NonNull
    public final String getHash() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else if (this == obj) {
            return true;
        }

        LogFingerprint other = (LogFingerprint) obj;
        return this.hash.equals(other.getHash());
    }

    @Override
    public int hashCode() {
        int result = 31 + hash.hashCode();
        return 31 * result + (Long.valueOf(createTime).hashCode());
    }

    @Override
    public String toString() {
        return "{\n" +
                "\thashMd5= " + hash + "\n" +
                "\tcreateTime= " + createTime + "\n" +
                "}";
    }
}

/*
 * Defines named service zones as registered instances: each constructor call adds the new zone to
 * a shared map keyed by its name. String lookups resolve names back to those instances, either
 * with a fallback or by throwing. Three zones are built when the class loads.
 */
package cynovio.core;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *  서비스의 지역을 나타냄
 *
 */
public class ServiceZone {

    /**
     * Declared before the zone constants so the map exists when their constructors register them.
     */
    public static final ConcurrentMap<String, ServiceZone> REGISTRY = new ConcurrentHashMap<String, ServiceZone>();

    public static final ServiceZone ALPHA = new ServiceZone("ALPHA");

    public static final ServiceZone BETA = new ServiceZone("BETA");

    public static final ServiceZone REAL = new ServiceZone("REAL");

    /**
     * 서비스 지역 이름
     */
    public final String name;

    public ServiceZone(@NonNull String name) {
        this.name = name;

        // putIfAbsent makes registration atomic; a second zone with the same name throws instead
        // of replacing the first.
        if (REGISTRY.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Service zone " + name + " has already been defined.");
        }
    }

    public static @NonNull ServiceZone fromStringOrDefault(@NonNull String str, @NonNull ServiceZone defaultServiceZone) {
        // The input is upper-cased but names are stored as given, so only upper-case names can be
        // found.
        ServiceZone sz = REGISTRY.get(str.toUpperCase());
        if (sz != null) {
            return sz;
        } else {
            return defaultServiceZone;
        }
    }


    public static @NonNull ServiceZone fromString(@NonNull String str) {

        ServiceZone sz = REGISTRY.get(str.toUpperCase());
        if (sz != null) {
            return sz;
        } else {
            throw new IllegalArgumentException("Unknown service zone constant [" + str + "].");
        }
    }


    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final ServiceZone other = (ServiceZone) obj;
        return this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}

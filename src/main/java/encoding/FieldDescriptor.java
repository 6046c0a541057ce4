package encoding;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a name and a property set to describe a field of an object.
 */
@SuppressWarnings("WeakerAccess")
public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    /**
     * Stores the map as given, so equality and hashing follow later changes to a mutable map.
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Creates a new FieldDescriptor.Builder with given name.
     *
     * @param name name of the field or of the metadata.
     * @return FieldDescriptor.Builder
     */
    @NonNull
    public static Builder builder(@NonNull String name) {
        return new Builder(name);
    }

    /**
     * Creates a new FieldDescriptor with a name.
     *
     * @param name name of the field or of the metadata.
     * @return {@link FieldDescriptor} with given name and no additional values.
     */
    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        // An empty property map means getProperty returns null for every type.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    /**
     * Name of the field or metadata type.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Additional values of field or metadata as {@link Annotation}. Returns from the property set for given type.
     * @param type of value to fetch
     * @param <T> generic {@link Annotation} type
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
        // Properties are keyed by annotation type, so at most one value per annotation type is
        // held.
        return (T) properties.get(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof FieldDescriptor)) {
            return false;
        } else {
            FieldDescriptor other = (FieldDescriptor) obj;
            // Two descriptors are equal only when both name and the full property map match.
            return this.name.equals(other.name) && this.properties.equals(other.properties);
        }
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        // Combines the name and properties hashes so equal descriptors always hash alike.
        result = 31 * result + this.properties.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    public static final class Builder {

        public final String name;
        /**
         * Stays null until the first withProperty call, so a builder with no properties allocates
         * no map.
         */
        public Map<Class<?>, Object> properties = null;

        public Builder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            // Copies the map, so later withProperty calls on this builder never change a built
            // descriptor.
            return new FieldDescriptor(name, properties == null ? Collections.<Class<?>, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        /**
         * Add a new property with type to the property set, if it already exists then replaces it.
         */
        @NonNull
        public <T extends Annotation> Builder withProperty(@NonNull T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            // A second property of the same annotation type replaces the first.
            properties.put(property.annotationType(), property);
            return this;
        }
    }
}

/*
 * Wraps a Moshi JsonAdapter so nulls never reach the delegate: a JSON null reads as a Java null, a
 * null value is written as a JSON null, and every other value is delegated.
 */
package json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import androidx.annotation.Nullable;

public final class NullSafeJsonAdapter<T> extends JsonAdapter<T> {
  public final JsonAdapter<T> delegate;

  public NullSafeJsonAdapter(JsonAdapter<T> delegate) {
    this.delegate = delegate;
  }

  @Nullable @Override public T fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      // nextNull consumes the null token so the reader moves past it, and returns null as the
      // result.
      return reader.nextNull();
    }
    return delegate.fromJson(reader);
  }

  @Override public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else {
      delegate.toJson(writer, value);
    }
  }

  public JsonAdapter<T> getDelegate() {
    return delegate;
  }

  @Override
  public String toString() {
    return delegate + ".nullSafe()";
  }
}

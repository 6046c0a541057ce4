/*
 * Wraps a Moshi JsonAdapter so that JSON null is refused in both directions: reading a null token
 * or writing a null value throws JsonDataException carrying the current path, and every other
 * value passes to the delegate unchanged.
 */
package json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import androidx.annotation.Nullable;

public final class NonNullJsonAdapter<T> extends JsonAdapter<T> {
  public final JsonAdapter<T> delegate;

  public NonNullJsonAdapter(JsonAdapter<T> delegate) {
    this.delegate = delegate;
  }

  @Nullable @Override public T fromJson(JsonReader reader) throws IOException {
    // peek only inspects the next token without consuming it, so the delegate still reads a
    // non-null value from its start.
    if (reader.peek() == JsonReader.Token.NULL) {
      throw new JsonDataException("Unexpected null at " + reader.getPath());
    }
    return delegate.fromJson(reader);
  }

  @Override public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
    if (value == null) {
      throw new JsonDataException("Unexpected null at " + writer.getPath());
    }
    delegate.toJson(writer, value);
  }

  public JsonAdapter<T> getDelegate() {
    return delegate;
  }

  @Override
  public String toString() {
    return delegate + ".nonNull()";
  }
}

/*
 * Gson type adapter that handles JSON null itself and hands every other value to the wrapped
 * adapter. A null token is read as null and a null object is written as a JSON null.
 */
package app.ui;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class NullSafeAdapter extends TypeAdapter {
  public final TypeAdapter delegate;

  public NullSafeAdapter(TypeAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object read(JsonReader jsonReader2) throws IOException {
    if (jsonReader2.peek() == JsonToken.NULL) {
      // The null token must be consumed so the reader moves past it before the next value is read.
      jsonReader2.nextNull();
      return null;
    }
    return delegate.read(jsonReader2);
  }

  @Override
  public void write(JsonWriter jsonWriter, Object obj) throws IOException {
    if (obj == null) {
      jsonWriter.nullValue();
    } else {
      delegate.write(jsonWriter, obj);
    }
  }
}

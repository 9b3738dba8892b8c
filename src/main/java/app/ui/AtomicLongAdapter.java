/*
 * Gson TypeAdapter that converts between JSON numbers and AtomicLong. A wrapped adapter handles
 * the number itself, and this class only wraps or unwraps the long.
 */
package app.ui;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongAdapter extends TypeAdapter {
    public final TypeAdapter delegate;

    public AtomicLongAdapter(final TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(final JsonReader jsonReader2) throws IOException {
        // The delegate must return a non-null Number, or longValue throws. Any Number subtype
        // works, since only its long value is kept.
        final Number number = (Number) this.delegate.read(jsonReader2);
        return new AtomicLong(number.longValue());
    }

    @Override
    public void write(final JsonWriter writer, final Object o) throws IOException {
        this.delegate.write(writer, ((AtomicLong)o).get());
    }
}

package app.ui;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json.
 */
public abstract class JsonElement {

    /**
     * Returns this element as a {@link JsonPrimitive} and throws IllegalStateException if
     * this element is not a JSON primitive.
     *
     * @return this element as a {@code JsonPrimitive}.
     * @throws IllegalStateException if this is not a {@code JsonPrimitive}.
     */
    public JsonPrimitive getAsJsonPrimitive() {
        if (this instanceof JsonPrimitive) {
            return (JsonPrimitive) this;
        }
        // The message embeds this element's full JSON text, produced by toString.
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    /**
     * Returns a string representation of this element.
     */
    @SuppressWarnings("resource") // string writer
    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // Set before writing, so it affects how this element is serialized.
            jsonWriter.g = true;
            TypeAdapters.X.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            // A StringWriter never throws IOException, so reaching this catch is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }
}

/*
 * Converts a parsed JSON tree into a value of the requested type, using the context for nested
 * values.
 */
package app.ui;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
   T deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException;
}

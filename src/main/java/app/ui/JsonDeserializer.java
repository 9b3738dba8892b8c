package app.ui;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
   /**
    * Implementations report input they cannot map by throwing JsonParseException.
    */
   T deserialize(JsonElement json, Type type, DeserializationContext jsonDeserializationContext) throws JsonParseException;
}

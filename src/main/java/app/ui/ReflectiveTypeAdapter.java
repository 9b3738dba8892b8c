/*
 * Gson TypeAdapter that converts values through an optional JsonSerializer and JsonDeserializer,
 * both Gson's own types because a single-type import takes precedence over
 * app.ui.JsonDeserializer. When either is missing, that direction falls back to a delegate adapter
 * that is fetched from the Gson instance on first use and cached for both read and write. The
 * serializer and deserializer work on JsonElement trees, so input is parsed fully into a tree
 * first and output is built as a tree before writing. Nested conversions requested through
 * ValueContext go back to the same Gson instance.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;

public final class ReflectiveTypeAdapter<T> extends TypeAdapter<T> {
   public final JsonDeserializer<T> deserializer;
   /**
    * Filled lazily on first need, then reused by both read and write.
    */
   public TypeAdapter<T> delegateAdapter;
   public final Gson factory;
   public final JsonSerializer<T> constructor;
   public final TypeToken<T> typeToken;
   public final ValueContext context = new ValueContext();

   public ReflectiveTypeAdapter(JsonSerializer<T> constructor, JsonDeserializer<T> deserializer, Gson factory, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
      this.constructor = constructor;
      this.deserializer = deserializer;
      this.factory = factory;
      this.typeToken = typeToken;
   }

   @Override
   public final T read(JsonReader in) throws IOException {
      if (this.deserializer == null) {
         TypeAdapter<T> delegate = this.delegateAdapter;
         if (delegate == null) {
            delegate = this.factory.getDelegateAdapter(null, this.typeToken);
            this.delegateAdapter = delegate;
         }

         return delegate.read(in);
      } else {
         JsonElement value;
         // Stays true until a token was seen, so an end of input before any token counts as an empty document.
         boolean isEmpty = true;
         try {
            in.peek();
            isEmpty = false;
            value = TypeAdapters.JSON_ELEMENT.read(in);
         } catch (EOFException e) {
            // An EOFException after a token was seen means the document was cut short and becomes
            // JsonSyntaxException; other I/O errors become JsonIOException.
            if (!isEmpty) {
               throw new JsonSyntaxException(e);
            }
            value = JsonNull.INSTANCE;
         } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
         } catch (IOException e) {
            throw new JsonIOException(e);
         } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
         }

         // A JSON null, or an empty document, returns null without calling the deserializer, so
         // the deserializer never gets JsonNull at the top level.
         if (value instanceof JsonNull) {
            return null;
         } else {
            Type type = this.typeToken.getType();
            return this.deserializer.deserialize(value, type, this.context);
         }
      }
   }

   @Override
   public final void write(JsonWriter out, T value) throws IOException {
      JsonSerializer<T> constructor = this.constructor;
      if (constructor == null) {
         TypeAdapter<T> delegate = this.delegateAdapter;
         if (delegate == null) {
            delegate = this.factory.getDelegateAdapter(null, this.typeToken);
            this.delegateAdapter = delegate;
         }

         delegate.write(out, value);
      } else {
         // A null value is written as JSON null without calling the serializer.
         if (value == null) {
            out.nullValue();
         } else {
            // The serializer builds a tree, which Gson's JsonElement adapter then streams out.
            JsonElement tree = constructor.serialize(value, this.typeToken.getType(), this.context);
            TypeAdapters.JSON_ELEMENT.write(out, tree);
         }

      }
   }

   /**
    * Hands nested conversions from the serializer or deserializer back to the enclosing adapter's
    * Gson instance, so registered adapters also apply to the value's fields.
    */
   public final class ValueContext implements JsonSerializationContext, JsonDeserializationContext {
      private ValueContext() {}

      @Override public JsonElement serialize(Object src) {
         return factory.toJsonTree(src);
      }

      @Override public JsonElement serialize(Object src, Type typeOfSrc) {
         return factory.toJsonTree(src, typeOfSrc);
      }

      @SuppressWarnings("unchecked")
      @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
         // The unchecked cast relies on the caller asking for a type that matches R.
         return (R) factory.fromJson(json, typeOfT);
      }
   }
}

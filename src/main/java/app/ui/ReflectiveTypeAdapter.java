package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Uses the given deserializer and serializer when present. For a missing side, it falls back to
 * the delegate adapter for the same type.
 */
public final class ReflectiveTypeAdapter<T> extends TypeAdapter<T> {
   public final JsonDeserializer<T> deserializer;
   /**
    * Looked up on first use and then reused by both read and write.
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
   public final T read(JsonReader2 in) throws IOException {
      if (this.deserializer == null) {
         TypeAdapter<T> delegate = this.delegateAdapter;
         if (delegate == null) {
            // The skipPast argument is passed as null here, not the value given to the
            // constructor.
            delegate = this.factory.getDelegateAdapter((TypeAdapterFactory)null, this.typeToken);
            this.delegateAdapter = delegate;
         }

         return delegate.read(in);
      } else {
         JsonElement value;
         // Stays true until a token was seen, so an end of input before any token counts as an empty document.
         boolean isEmpty = true;
         try {
            // Peeking first separates an empty input from a document that is cut short. Only the
            // second case is a syntax error.
            in.peek();
            isEmpty = false;
            value = TypeAdapters.JSON_ELEMENT.read(in);
         } catch (EOFException e) {
            if (!isEmpty) {
               throw new JsonSyntaxException(e);
            }
            value = JsonNull.INSTANCE;
         } catch (BrowseException e) {
            throw new JsonSyntaxException(e);
         } catch (IOException e) {
            throw new JsonIOException(e);
         } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
         }

         // JSON null never reaches the deserializer. It always becomes a null result.
         if (value instanceof JsonNull) {
            return null;
         } else {
            Type type = this.typeToken.type;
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
            delegate = this.factory.getDelegateAdapter((TypeAdapterFactory)null, this.typeToken);
            this.delegateAdapter = delegate;
         }

         delegate.write(out, value);
      } else {
         // A null value is written as JSON null without calling the serializer, so serializers
         // never receive null.
         if (value == null) {
            out.nullValue();
         } else {
            JsonElement tree = constructor.serialize(value, this.typeToken.type, this.context);
            TypeAdapters.JSON_ELEMENT.write(out, tree);
         }

      }
   }

   public final class ValueContext implements SerializationContext, DeserializationContext {
      private ValueContext() {}
   }
}

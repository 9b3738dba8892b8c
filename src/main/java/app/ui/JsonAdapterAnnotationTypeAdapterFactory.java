/*
 * Builds the adapter named by a @JsonAdapter annotation. The named class is instantiated through
 * Gson's ConstructorConstructor. The result is used directly as a TypeAdapter, asked for an
 * adapter as a factory, or wrapped with gson and the type when it is a serializer, a deserializer
 * or both. Any other class is rejected.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

/**
 * Adapter named by a field's @JsonAdapter: a TypeAdapter, a TypeAdapterFactory, or a serializer/deserializer pair.
 */
public final class JsonAdapterAnnotationTypeAdapterFactory {
   public TypeAdapter getTypeAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken type, JsonAdapter annotation) {
      Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
      TypeAdapter adapter;
      if (instance instanceof TypeAdapter) {
         adapter = (TypeAdapter) instance;
      } else if (instance instanceof TypeAdapterFactory) {
         adapter = ((TypeAdapterFactory) instance).create(gson, type);
      } else if (instance instanceof JsonSerializer || instance instanceof JsonDeserializer) {
         // A class that implements only one side passes null for the other.
         adapter = new ReflectiveTypeAdapter(instance instanceof JsonSerializer ? (JsonSerializer) instance : null,
               instance instanceof JsonDeserializer ? (JsonDeserializer) instance : null, gson, type, null);
      } else {
         throw new IllegalArgumentException("Invalid @JsonAdapter value " + instance.getClass().getName() + " for " + type);
      }
      // A factory may return null for the type, and only a non-null adapter is wrapped for
      // null-safety.
      return adapter != null && annotation.nullSafe() ? adapter.nullSafe() : adapter;
   }
}

/*
 * Bridges one reflected field and its TypeAdapter. readField decodes the JSON value and stores it
 * through reflection, and writeField reads the field and encodes it. isWritten decides beforehand
 * whether the field is emitted at all. The flags given at construction choose between the field's
 * own adapter and a runtime wrapper.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * One field of a reflective adapter, read and written with the field's adapter.
 */
public final class ReflectiveBoundField extends ReflectiveAdapterFactory.BoundField {
   public final Field field;
   public final boolean jsonAdapterPresent;
   public final TypeAdapter adapter;
   public final Gson gson;
   public final TypeToken fieldType;
   public final boolean primitive;

   public ReflectiveBoundField(ReflectiveAdapterFactory factory, String name, boolean serialized, boolean deserialized, Field field, boolean jsonAdapterPresent, TypeAdapter adapter, Gson gson, TypeToken fieldType, boolean primitive) {
      super(name, serialized, deserialized);
      this.field = field;
      this.jsonAdapterPresent = jsonAdapterPresent;
      this.adapter = adapter;
      this.gson = gson;
      this.fieldType = fieldType;
      this.primitive = primitive;
   }

   @Override
   public void readField(JsonReader reader, Object value) throws IOException, IllegalAccessException {
      Object fieldValue = adapter.read(reader);
      // a JSON null leaves a primitive field at its default
      if (fieldValue != null || !primitive) {
         // Field.set with null on a primitive field would throw, so a null result is stored only
         // for reference types.
         field.set(value, fieldValue);
      }
   }

   @Override
   public void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
      Object fieldValue = field.get(value);
      // An explicit JSON adapter is used as it is; otherwise the adapter is wrapped together with
      // the declared field type.
      TypeAdapter t = jsonAdapterPresent ? adapter : new TypeAdapterRuntimeWrapper(gson, adapter, fieldType.getType());
      t.write(writer, fieldValue);
   }

   @Override
   public boolean isWritten(Object value) throws IOException, IllegalAccessException {
      // a field that holds its own owner is skipped
      return serialized && field.get(value) != value;
   }
}

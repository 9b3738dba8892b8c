/*
 * Builds Gson adapters that read and write an object's fields by reflection. create walks the
 * class and each superclass, keeps the fields the Excluder allows for either direction, and names
 * each one from @SerializedName or the naming policy. It picks each field's type adapter and
 * stores one ReflectiveBoundField per JSON name in an insertion-ordered map. Adapter then uses
 * that map: read looks up each incoming name, and write emits every field whose isWritten allows
 * it. Name clashes are rejected when the adapter is created, not while data is read.
 */
package app.ui;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveAdapterFactory implements TypeAdapterFactory {
   public final ConstructorConstructor constructorConstructor;
   public final FieldNamingStrategy fieldNamingPolicy;
   public final Excluder excluder;
   public final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;
   /**
    * Used only in create, to make each kept field accessible before any reflective access.
    */
   public final ReflectionAccessor sharedExcluder = ReflectionAccessor.getInstance();

   public ReflectiveAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
      this.constructorConstructor = constructorConstructor;
      this.fieldNamingPolicy = fieldNamingPolicy;
      this.excluder = excluder;
      this.jsonAdapterFactory = jsonAdapterFactory;
   }

   public boolean includeField(Field field, boolean serialize) {
      // A field is kept for a direction unless the class of its declared type, or the field
      // itself, is excluded for that direction.
      return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
   }

   @Override
   public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      Class rawType = typeToken.getRawType();
      // Primitive raw types are not subclasses of Object, so null is returned and Gson moves on to
      // other factories.
      if(!Object.class.isAssignableFrom(rawType)) {
         return null;
      } else {
         ObjectConstructor constructor = this.constructorConstructor.get(typeToken);
         Map boundFields = new LinkedHashMap();
         // An interface gets an adapter with no bound fields, so it writes {} and skips every
         // incoming value.
         if(!rawType.isInterface()) {
            Type declaredType = typeToken.getType();

            // Walks from the requested type up the superclass chain until Object, resolving
            // generics at each level. For example, for class B extends A<String>, a field of type
            // T declared in A resolves to String.
            for(TypeToken currentType = typeToken; rawType != Object.class; rawType = currentType.getRawType()) {
               Field[] fields = rawType.getDeclaredFields();
               int fieldCount = fields.length;

               for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                  Field field = fields[fieldIndex];
                  boolean serialize = this.includeField(field, true);
                  boolean deserialize = this.includeField(field, false);
                  // A field excluded in both directions is skipped entirely and never made
                  // accessible.
                  if(serialize || deserialize) {
                     this.sharedExcluder.makeAccessible(field);
                     Type fieldType = $Gson$Types.resolve(currentType.getType(), rawType, field.getGenericType());
                     SerializedName serializedName = (SerializedName)field.getAnnotation(SerializedName.class);
                     List names;
                     // Without @SerializedName the naming policy gives a single name. With it, the
                     // primary name comes first, followed by each alternate; for example, value
                     // "id" with alternates {"ID"} gives ["id", "ID"].
                     if(serializedName == null) {
                        names = Collections.singletonList(this.fieldNamingPolicy.translateName(field));
                     } else {
                        String primaryName = serializedName.value();
                        String[] alternates = serializedName.alternate();
                        if(alternates.length == 0) {
                           names = Collections.singletonList(primaryName);
                        } else {
                           names = new ArrayList(alternates.length + 1);
                           names.add(primaryName);
                           int alternateCount = alternates.length;

                           for(int alternateIndex = 0; alternateIndex < alternateCount; ++alternateIndex) {
                              names.add(alternates[alternateIndex]);
                           }
                        }
                     }

                     int nameCount = names.size();
                     BoundField previous = null;

                     for(int nameIndex = 0; nameIndex < nameCount; ++nameIndex) {
                        String name = (String)names.get(nameIndex);
                        // only the primary name is used when serializing
                        if (nameIndex != 0) {
                           serialize = false;
                        }
                        TypeToken fieldTypeToken = TypeToken.get(fieldType);
                        boolean primitive = Primitives.isPrimitive(fieldTypeToken.getRawType());
                        JsonAdapter adapterAnnotation = (JsonAdapter)field.getAnnotation(JsonAdapter.class);
                        TypeAdapter adapter;
                        // A @JsonAdapter annotation on the field supplies the adapter. Only when
                        // that yields null is Gson's adapter for the resolved type used, and
                        // jsonAdapterPresent records which case applied.
                        if(adapterAnnotation != null) {
                           adapter = this.jsonAdapterFactory.getTypeAdapter(this.constructorConstructor, gson, fieldTypeToken, adapterAnnotation);
                        } else {
                           adapter = null;
                        }

                        boolean jsonAdapterPresent;
                        if(adapter != null) {
                           jsonAdapterPresent = true;
                        } else {
                           jsonAdapterPresent = false;
                        }

                        if(adapter == null) {
                           adapter = gson.getAdapter(fieldTypeToken);
                        }

                        // Each name becomes its own entry sharing the same Field. put returns any
                        // entry already under that name, and previous keeps the first such clash
                        // for this field.
                        BoundField replaced = (BoundField)boundFields.put(name, new ReflectiveBoundField(this, name, serialize, deserialize, field, jsonAdapterPresent, adapter, gson, fieldTypeToken, primitive));
                        if(previous == null) {
                           previous = replaced;
                        }
                     }

                     // The map is shared across all levels of the hierarchy, so clashes span it.
                     // For example, a subclass field and a superclass field both named "id", or an
                     // alternate equal to another field's name, throw here.
                     if(previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                     }
                  }
               }

               // The next level's type is resolved against the current one, so type arguments
               // carry up the chain.
               Type superType = $Gson$Types.resolve(currentType.getType(), rawType, rawType.getGenericSuperclass());
               currentType = TypeToken.get(superType);
            }
         }

         // Insertion order puts subclass fields before superclass fields, and write emits them in
         // that order.
         return new Adapter(constructor, boundFields);
      }
   }

   /**
    * Binds one JSON name to one field; serialized and deserialized say whether write and read may
    * use it.
    */
   public abstract static class BoundField {
      public final String name;
      public final boolean serialized;
      public final boolean deserialized;

      public BoundField(String name, boolean serialized, boolean deserialized) {
         this.name = name;
         this.serialized = serialized;
         this.deserialized = deserialized;
      }

      public abstract void readField(JsonReader reader, Object value) throws IOException, IllegalAccessException;

      public abstract void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

      public abstract boolean isWritten(Object value) throws IOException, IllegalAccessException;
   }

   public static final class Adapter<T> extends TypeAdapter<T> {
      public final ObjectConstructor<T> objectConstructor;
      public final Map<String, ReflectiveAdapterFactory.BoundField> boundFields;

      public Adapter(ObjectConstructor<T> objectConstructor, Map<String, ReflectiveAdapterFactory.BoundField> boundFields) {
         this.objectConstructor = objectConstructor;
         this.boundFields = boundFields;
      }

      @Override
      public T read(JsonReader reader) throws IOException {
         // A JSON null yields null without constructing an instance.
         if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
         } else {
            // The instance is created before any field is read, so fields missing from the JSON
            // keep whatever the constructor left.
            T instance = this.objectConstructor.construct();

            try {
               reader.beginObject();

               while(reader.hasNext()) {
                  String name = reader.nextName();
                  ReflectiveAdapterFactory.BoundField boundField = this.boundFields.get(name);
                  // Unknown names, and names whose field is not deserialized, are skipped together
                  // with their value, so extra JSON keys are ignored.
                  if(boundField != null && boundField.deserialized) {
                     boundField.readField(reader, instance);
                  } else {
                     reader.skipValue();
                  }
               }
            } catch (IllegalStateException e) {
               // Token-type errors from the reader surface as JsonSyntaxException. An access
               // failure is not expected, because create made each field accessible, hence the
               // AssertionError.
               throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
               throw new AssertionError(e);
            }

            reader.endObject();
            return instance;
         }
      }

      @Override
      public void write(JsonWriter writer, T value) throws IOException {
         // A null object is written as JSON null rather than an empty object.
         if(value == null) {
            writer.nullValue();
         } else {
            writer.beginObject();

            try {
               Iterator iterator = this.boundFields.values().iterator();

               while(iterator.hasNext()) {
                  ReflectiveAdapterFactory.BoundField boundField = (ReflectiveAdapterFactory.BoundField)iterator.next();
                  if(boundField.isWritten(value)) {
                     writer.name(boundField.name);
                     boundField.writeField(writer, value);
                  }
               }
            } catch (IllegalAccessException e) {
               throw new AssertionError(e);
            }

            writer.endObject();
         }
      }
   }
}

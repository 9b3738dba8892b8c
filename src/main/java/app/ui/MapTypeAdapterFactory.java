/*
 * Gson factory for any Map type. It writes a map either as a JSON object keyed by strings or, when
 * complex key serialization is on and some key turns into an array or object, as an array of [key,
 * value] pairs. create resolves the key and value types, their adapters and a map constructor,
 * then hands them to MapTypeAdapter. MapTypeAdapter reads either form back and rejects duplicate
 * keys.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class MapTypeAdapterFactory implements TypeAdapterFactory {
  public final ConstructorConstructor constructorConstructor;
  /**
   * Chooses the output form in MapTypeAdapter.write; read accepts both forms whatever this flag
   * is.
   */
  public final boolean complexMapKeySerialization;

  public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
    this.constructorConstructor = constructorConstructor;
    this.complexMapKeySerialization = complexMapKeySerialization;
  }

  /**
   * Builds an adapter from the map's resolved key and value types; a raw Map yields whatever types
   * $Gson$Types.getMapKeyAndValueTypes reports.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Type mapType = type.getType();
    // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
    // other factories.
    if (!Map.class.isAssignableFrom(type.getRawType())) {
      return null;
    }

    Class<?> rawTypeOfSrc = $Gson$Types.getRawType(mapType);
    Type[] keyAndValueTypes = $Gson$Types.getMapKeyAndValueTypes(mapType, rawTypeOfSrc);
    // Boolean keys use the string form of booleans, so an object name such as "true", once
    // promoted to a value during read, parses back into a Boolean.
    TypeAdapter<?> keyAdapter = (keyAndValueTypes[0] == boolean.class || keyAndValueTypes[0] == Boolean.class)
      ? TypeAdapters.BOOLEAN_AS_STRING
      : gson.getAdapter(TypeToken.get(keyAndValueTypes[0]));

    TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(keyAndValueTypes[1]));
    // The constructor creates a new map instance of the requested type on every read.
    ObjectConstructor<T> constructor = constructorConstructor.get(type);

    @SuppressWarnings({"unchecked", "rawtypes"})
    // we don't define a type parameter for the key or value types
    TypeAdapter<T> result = (TypeAdapter<T>) new MapTypeAdapter(gson, keyAndValueTypes[0], keyAdapter,
        keyAndValueTypes[1], valueAdapter, constructor);
    return result;
  }

  public final class MapTypeAdapter<K, V> extends TypeAdapter {
    public final TypeAdapter<K> keyAdapter;
    public final TypeAdapter<V> valueAdapter;
    public final ObjectConstructor<? extends Map<K, V>> constructor;

    public MapTypeAdapter(Gson context, Type keyType, TypeAdapter<K> keyTypeAdapter,
                          Type valueType, TypeAdapter<V> valueTypeAdapter,
                          ObjectConstructor<? extends Map<K, V>> constructor) {
      this.keyAdapter =
          new TypeAdapterRuntimeWrapper<K>(context, keyTypeAdapter, keyType);
      this.valueAdapter =
          new TypeAdapterRuntimeWrapper<V>(context, valueTypeAdapter, valueType);
      this.constructor = constructor;
    }

    /**
     * The first token picks the form: null gives null, BEGIN_ARRAY means an array of [key, value]
     * arrays, and anything else is read as an object whose names are keys, so output from either
     * write mode reads back.
     */
    @Override public Object read(JsonReader in) throws IOException {
      JsonToken peek = in.peek();
      if (peek == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      Map<K, V> map = constructor.construct();

      if (peek == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          in.beginArray(); // entry array
          K key = keyAdapter.read(in);
          V value = valueAdapter.read(in);
          // A non-null previous value means the key appeared twice; for example [[1,"a"],[1,"b"]]
          // fails on the second entry.
          V replaced = map.put(key, value);
          if (replaced != null) {
            throw new JsonSyntaxException("duplicate key: " + key);
          }
          in.endArray();
        }
        in.endArray();
      } else {
        in.beginObject();
        while (in.hasNext()) {
          // turn the next name into a value, so the key adapter can read it
          JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
          K key = keyAdapter.read(in);
          V value = valueAdapter.read(in);
          V replaced = map.put(key, value);
          if (replaced != null) {
            throw new JsonSyntaxException("duplicate key: " + key);
          }
        }
        in.endObject();
      }
      return map;
    }

    /**
     * A null map is written as JSON null, matching the null case in read.
     */
    @Override public void write(JsonWriter out, Object value) throws IOException {
      Map<K, V> map = (Map<K, V>) value;
      if (map == null) {
        out.nullValue();
        return;
      }

      // Simple mode names each entry with String.valueOf, bypassing the key adapter; a null key
      // becomes the name "null".
      if (!complexMapKeySerialization) {
        out.beginObject();
        for (Map.Entry<K, V> entry : map.entrySet()) {
          out.name(String.valueOf(entry.getKey()));
          valueAdapter.write(out, entry.getValue());
        }
        out.endObject();
        return;
      }

      // Complex mode first converts every key to a JsonElement tree and keeps keys and values in
      // parallel lists by index, then picks one output form for the whole map.
      boolean hasComplexKeys = false;
      List<JsonElement> keys = new ArrayList<>(map.size());

      List<V> values = new ArrayList<>(map.size());
      for (Map.Entry<K, V> entry : map.entrySet()) {
        JsonElement keyElement;
        try {
          JsonTreeWriter writer = new JsonTreeWriter();
          keyAdapter.write(writer, entry.getKey());
          keyElement = writer.get();
        } catch (IOException e) {
          // The in-memory tree writer is not expected to throw, but any IOException is rethrown
          // unchecked as JsonIOException.
          throw new JsonIOException(e);
        }
        keys.add(keyElement);
        values.add(entry.getValue());
        // One array or object key switches the whole map to pairs; for example {[1,2]: x, 3: y} is
        // written as [[[1,2],x],[3,y]].
        hasComplexKeys |= keyElement instanceof JsonArray || keyElement instanceof JsonObject;
      }

      if (hasComplexKeys) {
        out.beginArray();
        for (int i = 0, size = keys.size(); i < size; i++) {
          out.beginArray(); // entry array
          TypeAdapters.JSON_ELEMENT.write(out, keys.get(i));
          valueAdapter.write(out, values.get(i));
          out.endArray();
        }
        out.endArray();
      } else {
        // Every key here is a primitive or JsonNull, because any array or object key would have
        // chosen the pair form above.
        out.beginObject();
        for (int i = 0, size = keys.size(); i < size; i++) {
          JsonElement keyElement = keys.get(i);
          out.name(keyToString(keyElement));
          valueAdapter.write(out, values.get(i));
        }
        out.endObject();
      }
    }

    /**
     * Number, boolean and string keys become their text and JsonNull becomes "null"; for example
     * the key 5 becomes the name "5". The AssertionError branches are only reached if an array or
     * object key gets here.
     */
    private String keyToString(JsonElement keyElement) {
      if (keyElement instanceof JsonPrimitive) {
        JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
        if (primitive.isNumber()) {
          return String.valueOf(primitive.getAsNumber());
        } else if (primitive.isBoolean()) {
          return Boolean.toString(primitive.getAsBoolean());
        } else if (primitive.isString()) {
          return primitive.getAsString();
        } else {
          throw new AssertionError();
        }
      } else if (keyElement instanceof JsonNull) {
        return "null";
      } else {
        throw new AssertionError();
      }
    }
  }
}

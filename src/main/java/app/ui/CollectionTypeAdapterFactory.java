/*
 * Serializes any java.util.Collection as a JSON array and reads one back. create() declines
 * non-collection types by returning null, so Gson moves on to other factories. For a collection it
 * resolves the element type, then fetches that type's adapter from the Gson instance and a
 * constructor for the collection class. It combines them in a CollectionTypeAdapter that converts
 * each item in turn.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;

/**
 * Adapt a Java collection to a JSON array, converting the collection items.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {

	public final ConstructorConstructor constructorConstructor;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		Type type = typeToken.getType();

		Class<? super T> rawType = typeToken.getRawType();
		if (!Collection.class.isAssignableFrom(rawType)) {
			return null;
		}

		// get the item type for the collection
		Type elementType = $Gson$Types.getCollectionElementType(type, rawType);

		// get the serializer
		TypeToken<?> internalTypeToken = TypeToken.get(elementType);
		TypeAdapter<?> elementTypeAdapter = gson.getAdapter(internalTypeToken);

		// get the constructor for the class
		ObjectConstructor<T> constructor = (ObjectConstructor<T>) constructorConstructor.get(typeToken);

		return new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
	}

	/**
	 * Adapt a Java collection to the JSON array representation.
	 */
	public static final class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {

		public final TypeAdapter<E> elementAdapter;
		public final ObjectConstructor<? extends Collection<E>> collectionConstructor;

		public CollectionTypeAdapter(Gson context, Type elementType, TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> collectionConstructor) {
			this.elementAdapter = new TypeAdapterRuntimeWrapper<>(context, elementAdapter, elementType);
			this.collectionConstructor = collectionConstructor;
		}

		@Override
		public Collection<E> read(JsonReader in) throws IOException {
			Collection<E> collection = null;
			// A JSON null is consumed and read as a null collection, not an empty one.
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
			} else {
				collection = collectionConstructor.construct();
				in.beginArray();
				// Items are added in array order: [1,2] gives a two-item collection, and [] gives
				// an empty one.
				while (in.hasNext()) {
					collection.add(elementAdapter.read(in));
				}
				in.endArray();
			}
			return collection;
		}

		@Override
		public void write(JsonWriter out, Collection<E> collection) throws IOException {
			// A null collection writes JSON null; elements are written in the collection's
			// iteration order.
			if (collection == null) {
				out.nullValue();
			} else {
				out.beginArray();
				for (E element : collection) {
					elementAdapter.write(out, element);
				}
				out.endArray();
			}
		}
	}
}

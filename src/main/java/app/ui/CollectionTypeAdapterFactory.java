package app.ui;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;

/**
 * Adapt a Java collection to a JSON array, converting the collection items.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {

	/**
	 * Supplies the instance creator for the concrete collection type being adapted.
	 */
	public final ConstructorConstructor constructorConstructor;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		// The full generic type is kept alongside the raw class so the element type argument can
		// be recovered.
		Type type = typeToken.type;

		Class<? super T> rawType = typeToken.rawType;
		// Returning null tells Gson this factory does not handle the type, so other factories are
		// tried.
		if (!Collection.class.isAssignableFrom(rawType)) {
			return null;
		}

		// get the item type for the collection
		Type elementType = GsonTypes.getSupertype(type, rawType, Collection.class);
		// A wildcard such as "? extends Number" is replaced by its first upper bound, Number.
		if (elementType instanceof WildcardType) {
			elementType = ((WildcardType) elementType).getUpperBounds()[0];
		}
		// For ArrayList<String> the Collection supertype is Collection<String>, giving String; a
		// raw ArrayList yields Object.
		if (elementType instanceof ParameterizedType) {
			// get the runtime type of the item
			elementType = ((ParameterizedType) elementType).getActualTypeArguments()[0];
		} else {
			// raw collection: items are plain objects
			elementType = Object.class;
		}

		// get the serializer
		TypeToken<?> internalTypeToken = new TypeToken<>(elementType);
		TypeAdapter<?> elementTypeAdapter = gson.getAdapter(internalTypeToken);

		// get the constructor for the class
		ObjectConstructor<T> constructor = (ObjectConstructor<T>) constructorConstructor.get(typeToken);

		// Raw construction; the element type and adapter are matched only by the unchecked casts
		// above.
		return new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
	}

	/**
	 * Adapt a Java collection to the JSON array representation.
	 */
	public static final class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {

		/**
		 * Reads and writes each item; built in the constructor around the adapter resolved for the
		 * element type.
		 */
		public final TypeAdapter<E> elementAdapter;
		public final ObjectConstructor<? extends Collection<E>> collectionConstructor;

		public CollectionTypeAdapter(Gson context, Type elementType, TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> collectionConstructor) {
			// The declared element type is passed along with the adapter so each written item can
			// be handled by its runtime class.
			this.elementAdapter = new TypeAdapterRuntimeWrapper<>(context, elementAdapter, elementType);
			this.collectionConstructor = collectionConstructor;
		}

		@Override
		public Collection<E> read(JsonReader in) throws IOException {
			// A JSON null yields a null collection, while an empty array yields an empty one.
			Collection<E> collection = null;
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
			} else {
				collection = collectionConstructor.construct();
				in.beginArray();
				while (in.hasNext()) {
					collection.add(elementAdapter.read(in));
				}
				in.endArray();
			}
			return collection;
		}

		@Override
		public void write(JsonWriter out, Collection<E> collection) throws IOException {
			// A null collection is written as JSON null rather than as an empty array.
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

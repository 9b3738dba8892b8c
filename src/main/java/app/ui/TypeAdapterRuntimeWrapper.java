package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes a value with the adapter for its runtime type instead of the declared type,
 * unless that would replace a specific adapter with a reflective one.
 */
public final class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {
    public final Type type;
    public final TypeAdapter<T> delegate;
    public final Gson gson;

    public TypeAdapterRuntimeWrapper(Gson context, TypeAdapter<T> delegate,
                                     Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings({"unchecked", "rawtypes"}) // cast types to capture the runtime values
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = this.type;
        // Every Class, Object.class included, is swapped for the value's class. Only
        // parameterized, array-generic or wildcard declared types keep the delegate. Null values
        // always use the delegate.
        if (value != null
                && (runtimeType == Object.class
                || runtimeType instanceof TypeVariable
                || runtimeType instanceof Class<?>)) {
            // If the type is any of the above cases, then we want to use the runtime type
            // for getting the TypeAdapter in the call to `Gson#getAdapter`
            runtimeType = value.getClass();
        }
        // This compares references. For example, a field declared Number holding an Integer looks
        // up Integer's adapter, while a declared String holding a String skips the lookup.
        if (runtimeType != type) {
            TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
            chosen = runtimeTypeAdapter;
            // If both adapters are reflective, the runtime one wins, so the subclass's fields get
            // written.
            if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter
                    && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // Prefer the non-reflective adapter of the declared type over a reflective
                // one for the runtime type
                chosen = delegate;
            }
        }
        chosen.write(out, value);
    }
}

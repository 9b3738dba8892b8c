/*
 * Minimal value holder. The no-argument constructor builds an empty holder, the one-argument
 * constructor rejects null, and equality and hashing follow the held value.
 */
package app.ui;

public class Optional<T> {
    public final T value;

    public Optional() {
        this.value = null;
    }
    public static final Optional<?> EMPTY = new Optional();

    public Optional(T value) {
        // Null throws NullPointerException, so only holders built by the no-argument constructor,
        // such as EMPTY, hold null.
        this.value = java.util.Objects.requireNonNull(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        Optional<?> other = (Optional<?>) obj;
        // Two empty holders are equal because both values are null.
        return value == other.value || (value != null && value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // String.format calls toString on the held value.
        return value != null ? String.format("Optional[%s]", value) : "Optional.empty";
    }
}

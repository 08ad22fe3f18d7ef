/*
 * Holds a possibly null value and runs a consumer on it only when it is non-null. Both of and
 * empty just call the constructor, so of(null) behaves exactly like empty().
 */
package jp.obnotia.sscore.type;

public final class Optional<T> {

    // Exception class.

    public static final class NotPresentException extends Exception {}

    // Interfaces.

    public interface Mapper {}

    public interface FlatMapper {}

    public interface Consumer<T> {
        void accept(T value);
    }

    public interface Initializer {}

    // Value.

    public final T value;

    // Constructor.

    public Optional(T value) {
        this.value = value;
    }

    // Static methods.

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    // Instance methods.

    public final void ifPresent(
            Consumer<T> consumer) {
        if (this.value != null) {
            consumer.accept(this.value);
        }
    }

    @Override
    final public String toString() {
        // A present value is shown through its own toString, for example "Optional(42)".
        return this.value == null
                ? "Optional.empty"
                : "Optional(" + this.value + ")";
    }
}

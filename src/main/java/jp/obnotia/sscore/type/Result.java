/*
 * Pairs an optional value with an optional error; failure builds a raw-typed Result whose value is
 * empty.
 */
package jp.obnotia.sscore.type;

public final class Result<T, S> {

    public final Optional<T> value;
    public final Optional<S> error;

    public Result(T value, S error) {
        this.value = Optional.of(value);
        this.error = Optional.of(error);
    }

    public static Result failure(Object error) {
        return new Result(null, error);
    }
}

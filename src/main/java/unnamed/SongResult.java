/*
 * Immutable wrapper that is built only through the static of factory; its value is final.
 */
package unnamed;

/**
 * Holds one value handed to a SongConsumer.
 */
public class SongResult<T> {

    private final T value;

    private SongResult(T value) {
        this.value = value;
    }

    public static <T> SongResult<T> of(T value) {
        return new SongResult<>(value);
    }
}

/*
 * Generic single-method interface, so a lambda or method reference can stand in for it.
 */
package unnamed;

/**
 * A callback that takes one value and throws no checked exception.
 */
public interface SongConsumer<T> {

    void accept(T t);
}

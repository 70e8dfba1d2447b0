/*
 * Redeclares accept without throws Exception, so callers can invoke it without catch blocks.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/**
 * An Rx Consumer whose accept throws no checked exception.
 */
public interface DataConsumer<T> extends Consumer<T> {

    @Override
    void accept(T t);
}

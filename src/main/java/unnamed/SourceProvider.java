package unnamed;

/**
 * A single abstract method, so implementers can be supplied as lambdas.
 */
public interface SourceProvider {
    io.reactivex.CompletableSource source();
}

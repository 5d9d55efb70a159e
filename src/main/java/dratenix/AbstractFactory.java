package dratenix;

/**
 * Base class of the factories; each factory exposes static <code>createSearch</code> methods.
 * 
 * @param <P> type of the problem parameters
 * @param <S> type of the search parameters
 */
public abstract class AbstractFactory<P, S> {

}

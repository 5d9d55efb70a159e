package pRep;

/**
 * Base class of the p-rep factory, which exposes a static <code>createSearch</code> method.
 *
 * @param <P> type of the problem parameters
 * @param <S> type of the search parameters
 * @param <Sol> type of the solution
 */
public abstract class PRepAbstractFactory<P, S, Sol> {

}

package dratenix;

/**
 * Thrown by a factory when it can not create a search, e.g. when the problem data has the wrong type.
 */
public class FactoryException extends Exception {

    /**
     * Creates a factory exception with the given message.
     * 
     * @param message description of the error
     */
    public FactoryException(String message) {
        super(message);
    }

}

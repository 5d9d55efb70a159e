package dratenix;

/**
 * Problem parameters holding the data object of a problem instance.
 */
public class ProblemParameters {

    // data object of the problem
    private final Object problemData;

    /**
     * Creates problem parameters for the given problem data.
     * 
     * @param problemData data object of the problem
     */
    public ProblemParameters(Object problemData) {
        this.problemData = problemData;
    }

    public Object getProblemData() {
        return problemData;
    }

}

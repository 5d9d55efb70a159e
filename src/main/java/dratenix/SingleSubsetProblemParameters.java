package dratenix;

/**
 * Problem parameters of a problem selecting a single subset of fixed size.
 */
public class SingleSubsetProblemParameters extends ProblemParameters {

    // size of the selected subset
    private final int fixedSubsetSize;

    /**
     * Creates problem parameters for the given data and subset size.
     * 
     * @param problemData data object of the problem
     * @param fixedSubsetSize size of the selected subset
     */
    public SingleSubsetProblemParameters(Object problemData, int fixedSubsetSize) {
        super(problemData);
        this.fixedSubsetSize = fixedSubsetSize;
    }

    public int getFixedSubsetSize() {
        return fixedSubsetSize;
    }

}

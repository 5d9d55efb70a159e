package dratenix;

/**
 * Problem parameters of a problem selecting multiple subsets (pools) of fixed sizes.
 */
public class MultiSubsetProblemParameters extends ProblemParameters {

    // size of each pool, in the order of the pool IDs (1, 2, ...)
    private final int[] fixedSubsetSizes;

    /**
     * Creates problem parameters for the given data and pool sizes.
     * 
     * @param problemData data object of the problem
     * @param fixedSubsetSizes size of each pool, in the order of the pool IDs (1, 2, ...)
     */
    public MultiSubsetProblemParameters(Object problemData, int[] fixedSubsetSizes) {
        super(problemData);
        this.fixedSubsetSizes = fixedSubsetSizes;
    }

    public int[] getFixedSubsetSizes() {
        return fixedSubsetSizes;
    }

}

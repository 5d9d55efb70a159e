package belreLor;

import dratenix.ProblemParameters;

/**
 * Problem parameters of the environment unravelled genotype problem.
 */
public class BelreLorProblemParameters extends ProblemParameters {

    /**
     * @param problemData the problem data, a {@link BelreLorData}
     */
    public BelreLorProblemParameters(Object problemData) {
        super(problemData);
    }

}

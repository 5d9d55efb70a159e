package pRep;

import dratenix.ProblemParameters;

/**
 * Problem parameters of the p-rep design problem.
 */
public class PRepProblemParameters extends ProblemParameters {

	/**
	 * @param problemData the problem data, a {@link PRepData}
	 */
	public PRepProblemParameters(Object problemData) {
		// The data is passed on as an Object, so its type is not checked here.
		super(problemData);
	}

}

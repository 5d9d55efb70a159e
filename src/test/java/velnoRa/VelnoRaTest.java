/*
 * Tests the VelnoRa search on six crossing combinations of four parents. Two tests run the
 * factory's search under short time limits in each objective direction and compare its best score
 * with every possible pair of crosses. The others check one inbreeding coefficient score worked by
 * hand, show the constraint rejecting a subset over budget, and confirm that data of the wrong
 * type makes the factory throw. setUp runs before each test, so every test gets fresh data and
 * parameters.
 */
package velnoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Arrays;
import java.util.HashSet;

import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.sol.Solution;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.listeners.SearchListener;
import org.jamesframework.core.subset.SubsetSolution;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class VelnoRaTest {
    private VelnoRaData inputData;
    private SingleSubsetProblemParameters problemParameters;
    private SearchParameters searchTerminationCriteria;
    private MSSearchParameters MSSearchData;
    private VelnoRaObjectiveMax objective;
    /**
     * This is the test's own constraint instance, separate from the one the factory builds and
     * attaches to the search.
     */
    private VelnoRaConstraint constraint;

    @BeforeClass
    public static void setUpClass(){
        System.out.println("# Testing Gapd IC...");
    }

    @AfterClass
    public static void tearDownClass(){
        System.out.println("# Done testing Gapd IC");
    }

    @Before
    public void setUp(){

        // Each row holds an ID, the two parents crossed and the population size; the score test
        // below reads row 0 as parents 1 x 2 with 67. The four parents match the 4 by 4 matrix.
        double[][] crossingCombinationsPopulationSizes = new double[][]{{1.0, 1.0, 2.0, 67.0},
                {2.0, 1.0, 3.0, 49.0}, {3.0, 1.0, 4.0, 47.0}, {4.0, 2.0, 3.0, 69.0},
                {5.0, 2.0, 4.0, 69.0}, {6.0, 3.0, 4.0, 49.0}};
        // The largest pair of sizes, 69 + 69 = 138, is under this budget of 300.
        int totalNumberCrossesBudget = 300;
        double[][] GMatrix = new double[][]{{1.8, 0.6, 0.4, 0.3},
                {0.6, 1.9, 0.5, 0.35}, {0.4, 0.5, 1.85, 0.55}, {0.3, 0.35, 0.55, 1.95}};

        // testSearch checks the result of 0 as minimising, while testMaximisation passes 1.
        int ICObjectiveMaximisation = 0;

        int solutionSize = 2;
        inputData = new VelnoRaData(crossingCombinationsPopulationSizes, totalNumberCrossesBudget, GMatrix,
                ICObjectiveMaximisation);
        problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);

        int maximumSearchTime = 500;
        int timeWithoutImprovement = 200;
        int maxNumberSteps = 1000000;
        // A run ends after 500 ms, after 200 ms without improvement or after 1,000,000 steps,
        // whichever comes first.
        double initialTemperature = 20;

        objective = new VelnoRaObjectiveMax();
        constraint = new VelnoRaConstraint();

        searchTerminationCriteria = new SearchParameters(maximumSearchTime,timeWithoutImprovement,maxNumberSteps);
        MSSearchData = new MSSearchParameters(searchTerminationCriteria,initialTemperature);

    }

    /**
     * Prints each new best solution and its evaluation during the search; it makes no assertions.
     */
    public class GapdSearchProgress implements SearchListener<Solution> {

        @Override
        public void newBestSolution(Search search, Solution newBestSolution, Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
            System.out.println(" >>> New best solution - "+newBestSolution
                    +" with attainment value "+newBestSolutionEvaluation);
        }
    }

    @Test
    public void testSearch() throws FactoryException{
        Search<SubsetSolution> search = VelnoRaFactory.createICSearch(problemParameters,MSSearchData);
        search.addSearchListener(new GapdSearchProgress());
        // start runs the search in the calling thread and returns only once a stop criterion
        // holds, so the queries below see the final state.
        search.start();
        System.out.println("Search run time: " + search.getRuntime()); // total search time
        // Runtime minus the time without improvement gives the time at which the final best
        // solution was found.
        System.out.println("Best solution found after "+ (search.getRuntime()-search.getTimeWithoutImprovement()) +" ms");  // time to find best solution
        System.out.println("Best solution IDs (Java): "+ search.getBestSolution().getSelectedIDs());
        System.out.println("Best solution IDs (R): "+Arrays.toString(inputData.getGapdIdsR(search.getBestSolution().getSelectedIDs())));
        System.out.println("Best solution Objective score: "+ search.getBestSolutionEvaluation());
        System.out.println("Best solution Total number progenies: " + inputData.getGapdSolutionTotalNumberProgenies(search.getBestSolution().getSelectedIDs()));
        // The counts are read from the test's own constraint instance set up in setUp.
        System.out.println("Number feasible moves: " + constraint.getNumberFeasibleSolutions());
        System.out.println("Number infeasible moves: " + constraint.getNumberInfeasibleSolutions());
        assertEquals(2, search.getBestSolution().getNumSelectedIDs());
        assertTrue(constraint.getNumberFeasibleSolutions() > 0);
        // A sign of -1 checks that the best value is no higher than the score of any pair.
        assertBestOverAllPairs(search, inputData, -1);
    }

    //the best score is at least as good as the score of every pair of crosses (sign -1 minimising, 1 maximising)
    private void assertBestOverAllPairs(Search<SubsetSolution> search, VelnoRaData data, int sign) {
        double best = search.getBestSolutionEvaluation().getValue();
        // Six rows give 15 pairs. The sign flips the comparison so that one check serves both
        // directions, and the 1e-12 slack absorbs rounding when the best equals a pair's score;
        // with sign -1 the assertion reads best <= score + 1e-12.
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                assertTrue(sign * (best - data.getInbreedingCoefficientScore(new Integer[]{i, j})) >= -1e-12);
            }
        }
    }

    @Test
    public void testMaximisation() throws FactoryException {
        // Uses the same crosses, budget and matrix as setUp, with the objective flag set to 1.
        VelnoRaData data = new VelnoRaData(new double[][]{{1.0, 1.0, 2.0, 67.0}, {2.0, 1.0, 3.0, 49.0}, {3.0, 1.0, 4.0, 47.0},
                {4.0, 2.0, 3.0, 69.0}, {5.0, 2.0, 4.0, 69.0}, {6.0, 3.0, 4.0, 49.0}}, 300, new double[][]{{1.8, 0.6, 0.4, 0.3},
                {0.6, 1.9, 0.5, 0.35}, {0.4, 0.5, 1.85, 0.55}, {0.3, 0.35, 0.55, 1.95}}, 1);
        // Reuses the search settings from setUp with a subset of two.
        Search<SubsetSolution> search = VelnoRaFactory.createICSearch(new SingleSubsetProblemParameters(data, 2), MSSearchData);
        search.start();
        assertBestOverAllPairs(search, data, 1);
    }

    /**
     * Parent 1 is in both crosses, so its share is 67 + 49 = 116 out of 232 = 2 × (67 + 49). s'Gs
     * works out to about 1.00974, and half of that is the expected 0.50487.
     */
    @Test
    public void testScoreAndBudget() {
        //crosses 1 x 2 (67) and 1 x 3 (49): parent shares s = (116, 67, 49, 0) / 232, score 1/2 * s'Gs
        assertEquals(0.5048709683, inputData.getInbreedingCoefficientScore(new Integer[]{0, 1}), 1e-9);
        //67 + 69 + 69 over a budget of 200
        VelnoRaData tightData = new VelnoRaData(new double[][]{{1, 1, 2, 67}, {4, 2, 3, 69}, {5, 2, 4, 69}}, 200, new double[4][4], 0);
        // IDs 0, 1 and 2 select all three rows, whose sizes add up to 205, above the budget of
        // 200, so validation must not pass.
        assertFalse(constraint.validate(new SubsetSolution(tightData.getIDs(), new HashSet<>(Arrays.asList(0, 1, 2))), tightData).passed());
    }

    @Test(expected = FactoryException.class)
    public void testWrongData() throws FactoryException {
        // String problem data fails the factory's type check, so a FactoryException is expected.
        VelnoRaFactory.createICSearch(new SingleSubsetProblemParameters("crosses", 2), MSSearchData);
    }
}

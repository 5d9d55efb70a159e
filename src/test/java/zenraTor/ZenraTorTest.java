/*
 * Tests the ZenraTor search on six crossing combinations of four parents, selecting three crosses
 * at a time. testSearch runs the factory's search, prints the best subset with both sub-scores,
 * and checks the result against every one of the 20 possible triples. testScoresAndBudget fixes
 * one minor allele frequency score and the way getLTGeneticGain scales and weights the two
 * sub-scores, and shows the constraint rejecting a subset over budget. testWrongData confirms that
 * the factory refuses data of the wrong type.
 */
package zenraTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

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

public class ZenraTorTest {
    private ZenraTorData inputData;
    private SingleSubsetProblemParameters problemParameters;
    private SearchParameters searchTerminationCriteria;
    private MSSearchParameters MSSearchData;
    private ZenraTorObjective objective;
    /**
     * This is the test's own constraint instance, separate from the one the factory attaches to
     * the search.
     */
    private ZenraTorConstraint constraint;

    @BeforeClass
    public static void setUpClass(){
        System.out.println("# Testing Gapd Combined...");
    }

    @AfterClass
    public static void tearDownClass(){
        System.out.println("# Done testing Gapd Combined");
    }

    @Before
    public void setUp(){

        // One value per parent, four in all, matching the 4 by 4 matrix.
        double[] parentsMinorAlleleFrequenciesContributions = new double[]{0.674, 0.163, 0, 1.0};
        double[][] crossingCombinationsPopulationSizes = new double[][]{{1.0, 1.0, 2.0, 67.0},
                {2.0, 1.0, 3.0, 49.0}, {3.0, 1.0, 4.0, 47.0}, {4.0, 2.0, 3.0, 69.0},
                {5.0, 2.0, 4.0, 69.0}, {6.0, 3.0, 4.0, 49.0}};
        int totalNumberProgeniesBudget = 300;
        // Equal weights for the two sub-scores that getLTGeneticGain combines; testScoresAndBudget
        // checks the result with 0.5 on each.
        double[] subObjectiveWeights = new double[]{0.5, 0.5};
        double[][] GMatrix = new double[][]{{1.8, 0.6, 0.4, 0.3},
                {0.6, 1.9, 0.5, 0.35}, {0.4, 0.5, 1.85, 0.55}, {0.3, 0.35, 0.55, 1.95}};

        // Lower and upper bounds used to scale the sub-scores. The first pair bounds the
        // getGapdMinorAllelesFrequencyScore value, which the test expects to reach 1.837 when all
        // four parents are covered; the second pair bounds the getGapdInbreedingCoefficientScore
        // value.
        double[][] numericalBounds = new double[][]{{0.837, 1.837}, {3.325, 20.854}};
        // Three crosses per solution; the largest three sizes, 69 + 69 + 67 = 205, add up to less
        // than the budget of 300.
        int solutionSize = 3;
        inputData = new ZenraTorData(parentsMinorAlleleFrequenciesContributions, crossingCombinationsPopulationSizes,
                totalNumberProgeniesBudget, subObjectiveWeights, GMatrix, numericalBounds);
        problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);

        int maximumSearchTime = 500;
        int timeWithoutImprovement = 200;
        int maxNumberSteps = 1000000;
        // A run ends after 500 ms, after 200 ms without improvement or after 1,000,000 steps.
        double initialTemperature = 20;

        objective = new ZenraTorObjective();
        constraint = new ZenraTorConstraint();

        searchTerminationCriteria = new SearchParameters(maximumSearchTime,timeWithoutImprovement,maxNumberSteps);
        MSSearchData = new MSSearchParameters(searchTerminationCriteria,initialTemperature);

    }

    /**
     * Prints each new best solution and its evaluation while the search runs; it makes no
     * assertions.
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
        Search<SubsetSolution> search = ZenraTorFactory.createCombinedSearch(problemParameters,MSSearchData);
        search.addSearchListener(new GapdSearchProgress());
        // start runs in the calling thread and returns only once a stop criterion holds.
        search.start();
        System.out.println("Search run time: " + search.getRuntime()); // total search time
        // Runtime minus the time without improvement gives when the final best solution was found.
        System.out.println("Best solution found after "+ (search.getRuntime()-search.getTimeWithoutImprovement()) +" ms");  // time to find best solution
        System.out.println("Best solution IDs (Java): "+ search.getBestSolution().getSelectedIDs());
        System.out.println("Best solution IDs (R): "+Arrays.toString(inputData.getGapdIdsR(search.getBestSolution().getSelectedIDs())));
        System.out.println("Best solution Objective score: "+ search.getBestSolutionEvaluation());

        // Prints both sub-scores of the best subset, so the two halves of its combined value can
        // be compared.
        System.out.println("Best solution MAF: "+inputData.getGapdMinorAllelesFrequencyScore(search.getBestSolution().getSelectedIDs()));
        System.out.println("Best solution IC: "+inputData.getGapdInbreedingCoefficientScore(search.getBestSolution().getSelectedIDs()));

        // These counts come from the test's own constraint instance, created in setUp.
        System.out.println("Number feasible moves: " + constraint.getNumberFeasibleSolutions());
        System.out.println("Number infeasible moves: " + constraint.getNumberInfeasibleSolutions());
        assertEquals(3, search.getBestSolution().getNumSelectedIDs());
        assertTrue(constraint.getNumberFeasibleSolutions() > 0);
        //at least as good as every selection of three crosses
        double best = search.getBestSolutionEvaluation().getValue();
        // Six rows give 20 triples, each scored with getLTGeneticGain; the best value may fall
        // below any of them by at most 1e-12 to allow for rounding.
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                for (int k = j + 1; k < 6; k++) {
                    assertTrue(best >= inputData.getLTGeneticGain(new Integer[]{i, j, k}) - 1e-12);
                }
            }
        }
    }

    @Test
    public void testScoresAndBudget() {
        //crosses 1 x 2, 1 x 3 and 3 x 4: all four parents, the highest minor allele frequency score
        Set<Integer> selected = new HashSet<>(Arrays.asList(0, 1, 5));
        // Rows 0, 1 and 5 cover parents 1, 2, 3 and 4, and the expected score equals the upper
        // bound of the first pair.
        assertEquals(1.837, inputData.getGapdMinorAllelesFrequencyScore(selected), 1e-9);
        double inbreedingCoefficient = inputData.getGapdInbreedingCoefficientScore(selected);
        // With the first sub-score at its upper bound, its scaled value is (1.837 − 0.837) /
        // (1.837 − 0.837) = 1, which gives the first 0.5. The inbreeding coefficient score is
        // scaled the other way, as (20.854 − IC) / (20.854 − 3.325), so a lower score adds more.
        assertEquals(0.5 + 0.5 * (20.854 - inbreedingCoefficient) / (20.854 - 3.325), inputData.getLTGeneticGain(selected.toArray(new Integer[0])), 1e-9);
        //67 + 49 + 49 over a budget of 150
        ZenraTorData tightData = new ZenraTorData(new double[]{0.674, 0.163, 0, 1.0}, new double[][]{{1, 1, 2, 67}, {2, 1, 3, 49}, {6, 3, 4, 49}},
                150, new double[]{0.5, 0.5}, new double[4][4], new double[][]{{0, 1}, {0, 1}});
        // 67 + 49 + 49 = 165 exceeds the budget of 150, so validating all three rows must fail.
        assertFalse(constraint.validate(new SubsetSolution(tightData.getIDs(), new HashSet<>(Arrays.asList(0, 1, 2))), tightData).passed());
    }

    @Test(expected = FactoryException.class)
    public void testWrongData() throws FactoryException {
        // String problem data fails the type check, so FactoryException is expected.
        ZenraTorFactory.createCombinedSearch(new SingleSubsetProblemParameters("crosses", 3), MSSearchData);
    }
}

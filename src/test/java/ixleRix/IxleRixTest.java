/*
 * JUnit tests for the IxleRix selection on a six-cross, four-parent example with a budget of 110
 * progenies and two crosses to pick. setUp rebuilds the data, the parameters and a constraint
 * before each test. testSearch runs the factory's Metropolis search and checks size, budget and
 * the optimum score. testScoreAndBudget checks the score and a budget violation directly, and
 * testWrongData checks the type guard.
 */
package ixleRix;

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

public class IxleRixTest {
    
    /**
     * Rebuilt by setUp before each test, so no state carries over between tests.
     */
    private IxleRixData inputData;
    private SingleSubsetProblemParameters problemParameters;
    private SearchParameters searchTerminationCriteria;
    private MSSearchParameters MSSearchData;   
    private IxleRixObjective objective;
    private IxleRixConstraint constraint;
    
    @BeforeClass
    public static void setUpClass() {
        System.out.println("# Testing Gapd MAF...");
    }

    @AfterClass
    public static void tearDownClass() {
        System.out.println("# Done testing Gapd MAF");
    }
    
    @Before
    public void setUp() {
        
        // Parents minor allele frequencies contributions
        double[] parentsMinorAlleleFrequenciesContributions = {0.674, 0.163, 0.000, 1.000}; 
        
        // Crossing combinations information "Cross.ID" "Parent1" "Parent2" "Population_size"
        double[][] crossingCombinationsPopulationSizes =
               {{1, 1, 2, 67},
                {2, 1, 3, 49},
                {3, 1, 4, 47},
                {4, 2, 3, 69},
                {5, 2, 4, 69},
                {6, 3, 4, 49}};
        
        // Population budget constraint
        int totalNumberCrossesBudget = 110;
        
        // Problem size = number of selected crossing combinations
        int solutionSize = 2;
        
        inputData = new IxleRixData(parentsMinorAlleleFrequenciesContributions, crossingCombinationsPopulationSizes, totalNumberCrossesBudget);
        
        // Number of selected crosses
        problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);
        
        // Stopping criterion
        int maximumSearchTime = 500;
        // The search ends at 500 ms, after 200 ms without a better solution, or after a million
        // steps, whichever comes first; 20 is the Metropolis temperature.
        int timeWithoutImprovement = 200;
        int maxNumberSteps = 1000000; 
        double initialTemperature = 20;
        
        // Search algorithm
        objective = new IxleRixObjective();
        constraint = new IxleRixConstraint();
        searchTerminationCriteria = new SearchParameters(maximumSearchTime, timeWithoutImprovement, maxNumberSteps);
        MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperature);
    } 
    
    /**
     * Prints every new best solution and its evaluation while the search runs; it is typed on
     * Solution so it fits the SubsetSolution search.
     */
    public class GapdSearchProgress implements SearchListener<Solution> {

        @Override
        public void newBestSolution(Search<? extends Solution> search, Solution newBestSolution, Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
            System.out.println(" >>> New best solution - " + newBestSolution + " with attainment value " + newBestSolutionEvaluation);
        }
    }
    
    @Test
    public void testSearch() throws FactoryException{
        // Search
        Search<SubsetSolution> search = IxleRixFactory.createMAFSearch(problemParameters, MSSearchData);
        search.addSearchListener(
                new GapdSearchProgress()
        );
        
        // Runs synchronously until a stopping criterion fires. The seeded start picks crosses at
        // indices 2 and 1 (47 and 49 progenies, 96 in total), which is already inside the budget.
        search.start();
        
        System.out.println("Search run time: " + search.getRuntime());
        // Run time minus time without improvement gives when the last best was found; for example,
        // a run stopped at 350 ms after 200 ms without improvement found its best at 150 ms.
        System.out.println("Best solution found after " + (search.getRuntime()-search.getTimeWithoutImprovement()) + " ms");
        System.out.println("Best solution IDs (Java): " + search.getBestSolution().getSelectedIDs());
        System.out.println("Best solution IDs (R): " + Arrays.toString(inputData.getGapdIdsR(search.getBestSolution().getSelectedIDs())));
        System.out.println("Best solution Objective score: " + search.getBestSolutionEvaluation());
        System.out.println("Number feasible moves: " + constraint.getNumberFeasibleSolutions());
        System.out.println("Number infeasible moves: " + constraint.getNumberInfeasibleSolutions()); 
        // Single-swap moves never change the selection size, so it stays at the two seeded
        // crosses.
        assertEquals(2, search.getBestSolution().getNumSelectedIDs());
        // Checks the best solution's progeny total against the 110 budget given in setUp.
        assertTrue(inputData.getGapdSolutionTotalNumberProgenies(search.getBestSolution().getSelectedIDs()) <= 110);
        assertTrue(constraint.getNumberFeasibleSolutions() > 0);
        // the budget leaves out all pairs with parents 1, 2 and 4 (1.837, at least 114 progenies): the best
        // within it, found by enumeration, is 1.674 (parents 1, 3 and 4)
        assertEquals(1.674, search.getBestSolutionEvaluation().getValue(), 1e-9);
    }

    @Test
    public void testScoreAndBudget() {
        // crosses 1 x 2 and 1 x 3: parents 1, 2 and 3
        assertEquals(0.837, inputData.getMinorAllelesFrequencyScore(new Integer[]{0, 1}), 1e-9);
        // 67 + 49 over a budget of 100
        IxleRixData tightData = new IxleRixData(new double[]{0.674, 0.163, 0.000, 1.000}, new double[][]{{1, 1, 2, 67}, {2, 1, 3, 49}}, 100);
        // The count is read first because the constraint keeps a running total; the test checks a
        // rise of one, not an absolute value.
        int infeasible = constraint.getNumberInfeasibleSolutions();
        // Selects both IDs of the two-cross data directly, without running any search.
        assertFalse(constraint.validate(new SubsetSolution(tightData.getIDs(), new HashSet<>(Arrays.asList(0, 1))), tightData).passed());
        assertEquals(infeasible + 1, constraint.getNumberInfeasibleSolutions());
    }

    @Test(expected = FactoryException.class)
    public void testWrongData() throws FactoryException {
        // A String as problem data fails the instanceof check, so the factory throws before
        // building any problem.
        IxleRixFactory.createMAFSearch(new SingleSubsetProblemParameters("crosses", 2), MSSearchData);
    }    
}

/*
 * Tests the BelreLor ordering search from data to result. setUp builds fresh objects before every
 * test: a four-individual, three-environment score matrix with one missing entry, plus problem and
 * search parameter objects. The two search tests build a Metropolis search and a parallel
 * tempering search through BelreLorFactory and run each until it stops. They then check the best
 * order by brute force against the objective score of every permutation. Other tests check the
 * derived gradients, the index-to-entry conversion, the swap neighbourhood's moves and undo, and
 * rejection of data that is not BelreLorData.
 */
package belreLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.sol.Solution;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.listeners.SearchListener;
import org.jamesframework.core.search.neigh.Move;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BelreLorTest {
    //input data
    private BelreLorData inputData;
    private BelreLorProblemParameters problemParameters;
    private BelreLorSolution solution;
    
    //search parameters
    private SearchParameters searchTerminationCriteria;
    private MSSearchParameters MSSearchData;
    private RDSearchParameters RDSearchData;
    private PTSearchParameters PTSearchData;

    //setup objective
    private BelreLorObjective objective;

    //run once at the beginning
    @BeforeClass
    public static void setUpClass() {
        System.out.println("# Testing BelreLor...");
    }
    
    //run once at the end
    @AfterClass
    public static void tearDownClass() {
        System.out.println("# Done testing BelreLor");
    }
    
    //run before each test
    @Before
    public void setUp() throws FileNotFoundException {
        //setup objective
        objective = new BelreLorObjective();

        //setup matrix with 4 entries and three environments
        double[][] phenotypeEnvironmentScoresNormalised = {
            {0.0,999999.0,0.0},
            {0.0714,0.0,0.25},
            {0.7143,0.25,0.4167},
            {1.0,1.0,1.0}
        };

        // With equal weights, the objective is half the scaled environmental distance plus half
        // the scaled gradient distance.
        double[] subObjectiveWeights = {0.5, 0.5};

        //search termination criteria and initial algorithm parameters
        int maxSearchTime = 1000; //milliseconds
        // The factory adds all three limits to both search types, and a search stops at whichever
        // comes first: 1000 ms in total, 50 ms without a better solution, or 1000 steps.
        int timeWithoutImprovement = 50; //milliseconds
        int maxNumberSteps = 1000;
        double initialTemperatureMS = 5.0;
        // The factory passes these to ParallelTempering as the replica count, then the final
        // temperature, then the initial temperature, in that order.
        int numberProcessorsPT = 6;
        double finalTemperaturePT = 0.001;
        double initialTemperaturePT = 5.0;
        
        //setup paramater classes for the search
        inputData = new BelreLorData(phenotypeEnvironmentScoresNormalised, subObjectiveWeights);
        // The parameters carry only the data object, whose type the factory checks before building
        // any search.
        problemParameters = new BelreLorProblemParameters(inputData);
        searchTerminationCriteria = new SearchParameters(maxSearchTime, timeWithoutImprovement, maxNumberSteps);
        MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperatureMS);
        RDSearchData = new RDSearchParameters(searchTerminationCriteria);
        PTSearchData = new PTSearchParameters(searchTerminationCriteria, numberProcessorsPT, finalTemperaturePT, initialTemperaturePT);
        
    }

    /**
     * Prints a message when a new best solution is found during search
     * 
     */
    public class BelreLorSearchProgress implements SearchListener<Solution> {

        /**
         * The search calls this each time it records a better best solution; it only prints, so it
         * cannot change the outcome.
         */
        @Override
        public void newBestSolution( Search search, Solution newBestSolution, Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
            //print increasing best evaluation
            System.out.println( " >>> New best solution - " + newBestSolution + " with attainment value " + newBestSolutionEvaluation);
        }
    }

    @Test
    public void testSearch() throws FactoryException {
        //setup metropolis search
        Search<BelreLorSolution> search = BelreLorFactory.createSearch(problemParameters, MSSearchData);
        //attach Listener
        search.addSearchListener(new BelreLorSearchProgress());

        //run search and wait for completion
        search.start();

        //show output
        System.out.println("Total search run time: " + search.getRuntime() + " ms; Total number of moves: " + search.getSteps() + "; Best solution found after " + (search.getRuntime()-search.getTimeWithoutImprovement()) + " ms");
        // The Java line shows zero-based indices, and the R line maps them through getEntries,
        // which adds one to each index as testGradients shows.
        System.out.println("Best found solution - Java: " + search.getBestSolution().getIndividuals());
        System.out.println("Best found solution - R: " + Arrays.toString(inputData.getEntries(search.getBestSolution().getIndividuals())));
        System.out.println("Best found solution - Objective evaluation: " + search.getBestSolutionEvaluation());
        assertBestOrder(search);
    }

    //the best order holds every individual once and scores lowest over all orders
    private void assertBestOrder(Search<BelreLorSolution> search) {
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(search.getBestSolution().getIndividuals()));
        double lowest = Double.MAX_VALUE;
        // Walks all 256 codes, reading four two-bit fields as positions; for example, c = 228
        // (binary 11 10 01 00) gives the order 0,1,2,3. Only codes with four distinct values pass
        // the size check, which leaves the 24 permutations.
        for (int c = 0; c < 256; c++) {
            List<Integer> order = Arrays.asList(c & 3, c >> 2 & 3, c >> 4 & 3, c >> 6 & 3);
            if (new HashSet<>(order).size() == 4) {
                lowest = Math.min(lowest, objective.evaluate(new BelreLorSolution(order), inputData).getValue());
            }
        }
        // Passes only if the search reached a global optimum, which can be proven by full
        // enumeration because there are just four individuals; the tolerance absorbs rounding.
        assertEquals(lowest, search.getBestSolutionEvaluation().getValue(), 1e-9);
    }

    @Test
    public void testSearchPT() throws FactoryException {
        Search<BelreLorSolution> search = BelreLorFactory.createSearch(problemParameters, PTSearchData);
        // start returns only after a stop criterion fires, so the best solution is final when it
        // is checked.
        search.start();
        assertBestOrder(search);
    }

    @Test
    public void testGradients() {
        //a missing score marks both gradients that use it
        assertArrayEquals(new double[]{999999.0, 999999.0}, inputData.gradientsMatrix[0], 0.0);
        // Each gradient is the next score minus the current one: 0.0 - 0.0714 = -0.0714 and 0.25 -
        // 0.0 = 0.25.
        assertArrayEquals(new double[]{-0.0714, 0.25}, inputData.gradientsMatrix[1], 1e-9);
        // Zero-based indices 2,0,3,1 become one-based entries 3,1,4,2.
        assertArrayEquals(new int[]{3, 1, 4, 2}, inputData.getEntries(Arrays.asList(2, 0, 3, 1)));
    }

    @Test
    public void testNeighbourhood() {
        // copy() builds a new list, so initial keeps the identity order while order is swapped.
        final BelreLorSolution order = new BelreLorSolution(new ArrayList<>(Arrays.asList(0, 1, 2, 3)));
        BelreLorSolution initial = order.copy();
        BelreLorNeighbourhood neighbourhood = new BelreLorNeighbourhood();
        // Four positions allow 4 choose 2 = 6 distinct pair swaps.
        assertEquals(6, neighbourhood.getAllMoves(order).size());
        for (int i = 0; i < 20; i++) {
            // Seeding with i makes each of the 20 random moves reproducible.
            Move<BelreLorSolution> move = neighbourhood.getRandomMove(order, new Random(i));
            move.apply(order);
            //two different positions swapped
            assertEquals(2, IntStream.range(0, 4).filter(k -> order.getIndividuals().get(k) != k).count());
            move.undo(order);
            // undo must restore the exact sequence, because equals compares the ordered lists.
            assertEquals(initial, order);
        }
    }

    @Test(expected = FactoryException.class)
    public void testWrongData() throws FactoryException {
        // A String as problem data fails the factory's instanceof check, so FactoryException is
        // thrown before any search is built.
        BelreLorFactory.createSearch(new BelreLorProblemParameters("scores"), MSSearchData);
    }
}

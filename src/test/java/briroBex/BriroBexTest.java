/*
 * Exercises a parent-selection problem that splits parents into two pools, on a hand-built data
 * set of 15 hybrids, 8 parents, per-pair relationship values, trait demands and index weights.
 * setUp rebuilds the data, problem, neighbourhood and search parameters before every test, and the
 * tests share those fields. Searches from BriroBexFactory (multi-swap, random descent, parallel
 * tempering) are run and their best pools checked through assertBestPools. Other tests check
 * combining-ability values and constraint results on a tiny four-parent data set, confirm that
 * neighbourhood moves keep pool sizes and undo cleanly, and confirm that the factory rejects
 * parameters not built from BriroBexData.
 */
package briroBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.MultiSubsetProblem;
import dratenix.MultiSubsetProblemParameters;
import dratenix.MultiSubsetSolution;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSwapNeighbourhood;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.sol.Solution;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.listeners.SearchListener;
import org.jamesframework.core.search.neigh.Move;
import org.jamesframework.core.search.neigh.Neighbourhood;
import org.jamesframework.ext.search.neigh.CompositeNeighbourhood;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * <p>
 This class is to test framework of the problem.
 */

public class BriroBexTest {

    /**
     * Rebuilt in setUp for each test; read by the search checks, the neighbourhood test and
     * assertBestPools, which also scores its initial solution.
     */
    private briroBex.BriroBexData inputData;
    /**
     * Couples inputData with the pool sizes 2 and 4; every factory call in the tests builds its
     * search from this object.
     */
    private dratenix.MultiSubsetProblemParameters problemParameters;
	CompositeNeighbourhood<MultiSubsetSolution> neigh;
    /**
     * Pools have fixed sizes because each minimum equals its maximum; setUp only uses it to obtain
     * pool IDs from a random solution.
     */
    MultiSubsetProblem<BriroBexData> problem;
	/**
	 * One criteria object shared by all three search parameter sets, so the three algorithms stop
	 * under the same limits.
	 */
	private  SearchParameters searchTerminationCriteria;
 private MSSearchParameters MSSearchData;
 private RDSearchParameters RDSearchData;
 private PTSearchParameters PTSearchData;
 /**
  * Objective and constraint are called directly by the tests to check search results independently
  * of the search itself.
  */
 private BriroBexObjective objective;
 private BriroBexConstraint constraint;

    public BriroBexTest() {
    }

    /**
     * JUnit runs this once before any test and tearDownClass once after all of them; both only
     * print a banner.
     */
    @BeforeClass
	public static void setUpClass() {
        System.out.println("# Testing BriroBex...");
    }

    @AfterClass
	public static void tearDownClass() {
        System.out.println("# Done testing BriroBex");
    }

    /**
     * Runs before every test, so each test starts from fresh data; the order matters because the
     * problem needs inputData and the neighbourhood needs pool IDs from the problem.
     */
    @Before
	public void setUp() {
        // setup data
        int numberParents = 8;
        int numberHybrids = 15;
        // columns: hybrid no, two parents, three trait values
        String[][] hybridPhenotype = new String[numberHybrids][6];
        // hybrid no
        for (int i = 0; i < numberHybrids; i++) {
            // Hybrid IDs are 1-based strings "1" to "15"; parent IDs in columns 1 and 2 likewise
            // run from 1 to 8.
            hybridPhenotype[i][0] = "" + (i + 1);
        }

        // parents
        hybridPhenotype[0][1] = "1";
        hybridPhenotype[1][1] = "1";
        hybridPhenotype[2][1] = "1";
        hybridPhenotype[3][1] = "1";
        hybridPhenotype[4][1] = "3";
        hybridPhenotype[5][1] = "3";
        hybridPhenotype[6][1] = "3";
        hybridPhenotype[7][1] = "5";
        hybridPhenotype[8][1] = "3";
        hybridPhenotype[9][1] = "7";
        hybridPhenotype[10][1] = "7";
        hybridPhenotype[11][1] = "7";
        hybridPhenotype[12][1] = "7";
        hybridPhenotype[13][1] = "5";
        hybridPhenotype[14][1] = "1";

        hybridPhenotype[0][2] = "2";
        hybridPhenotype[1][2] = "4";
        hybridPhenotype[2][2] = "6";
        hybridPhenotype[3][2] = "8";
        hybridPhenotype[4][2] = "2";
        hybridPhenotype[5][2] = "4";
        hybridPhenotype[6][2] = "8";
        hybridPhenotype[7][2] = "4";
        hybridPhenotype[8][2] = "1";
        hybridPhenotype[9][2] = "1";
        hybridPhenotype[10][2] = "2";
        hybridPhenotype[11][2] = "4";
        hybridPhenotype[12][2] = "8";
        hybridPhenotype[13][2] = "4";
        hybridPhenotype[14][2] = "8";

        // trait values
        hybridPhenotype[0][3] = "2.0";
        hybridPhenotype[1][3] = "1.0";
        hybridPhenotype[2][3] = "4.0";
        hybridPhenotype[3][3] = "5.0";
        hybridPhenotype[4][3] = "3.0";
        hybridPhenotype[5][3] = "2.0";
        hybridPhenotype[6][3] = "2.0";
        hybridPhenotype[7][3] = "3.0";
        hybridPhenotype[8][3] = "2.0";
        hybridPhenotype[9][3] = "2.0";
        hybridPhenotype[10][3] = "1.0";
        hybridPhenotype[11][3] = "4.0";
        hybridPhenotype[12][3] = "4.0";
        hybridPhenotype[13][3] = "6.0";
        hybridPhenotype[14][3] = "5.0";

        hybridPhenotype[0][4] = "6.0";
        hybridPhenotype[1][4] = "6.0";
        hybridPhenotype[2][4] = "8.0";
        hybridPhenotype[3][4] = "8.0";
        hybridPhenotype[4][4] = "8.0";
        hybridPhenotype[5][4] = "6.0";
        hybridPhenotype[6][4] = "9.0";
        hybridPhenotype[7][4] = "11.0";
        hybridPhenotype[8][4] = "9.0";
        hybridPhenotype[9][4] = "8.0";
        hybridPhenotype[10][4] = "5.0";
        hybridPhenotype[11][4] = "9.0";
        hybridPhenotype[12][4] = "8.0";
        hybridPhenotype[13][4] = "9.0";
        hybridPhenotype[14][4] = "5.0";

        hybridPhenotype[0][5] = "7.0";
        hybridPhenotype[1][5] = "8.0";
        hybridPhenotype[2][5] = "6.0";
        hybridPhenotype[3][5] = "8.0";
        hybridPhenotype[4][5] = "7.0";
        hybridPhenotype[5][5] = "6.0";
        hybridPhenotype[6][5] = "8.0";
        hybridPhenotype[7][5] = "8.0";
        hybridPhenotype[8][5] = "8.0";
        hybridPhenotype[9][5] = "6.0";
        hybridPhenotype[10][5] = "7.0";
        hybridPhenotype[11][5] = "8.0";
        hybridPhenotype[12][5] = "6.0";
        hybridPhenotype[13][5] = "5.0";
        hybridPhenotype[14][5] = "5.0";

        // parent phenotype
        String[][] parentPhenotype = new String[numberParents][8];
        // parent no
        for (int i = 0; i < numberParents; i++) {
            // Parent IDs are 1-based strings "1" to "8", matching the IDs used in the hybrid rows
            // and in parentRelationship.
            parentPhenotype[i][0] = "" + (i + 1);
        }

        // height
        parentPhenotype[0][1] = "2.0";
        parentPhenotype[1][1] = "3.0";
        parentPhenotype[2][1] = "5.0";
        parentPhenotype[3][1] = "2.0";
        parentPhenotype[4][1] = "2.0";
        parentPhenotype[5][1] = "3.0";
        parentPhenotype[6][1] = "2.0";
        parentPhenotype[7][1] = "1.0";

        // glus
        parentPhenotype[0][2] = "7.0";
        parentPhenotype[1][2] = "9.0";
        parentPhenotype[2][2] = "11.0";
        parentPhenotype[3][2] = "11.0";
        parentPhenotype[4][2] = "10.0";
        parentPhenotype[5][2] = "8.5";
        parentPhenotype[6][2] = "7.8";
        parentPhenotype[7][2] = "12.5";

        // Only parent 3 carries "1" here; assertBestPools and the neighbourhood test both expect
        // parent 3 to stay in pool 1, and the small test marks its own parent 3 the same way and
        // expects one fixed ID.
        parentPhenotype[0][3] = "";
        parentPhenotype[1][3] = "";
        parentPhenotype[2][3] = "1";
        parentPhenotype[3][3] = "";
        parentPhenotype[4][3] = "";
        parentPhenotype[5][3] = "";
        parentPhenotype[6][3] = "";
        parentPhenotype[7][3] = "";

        // Columns 4 to 7 follow the order of traitConstraintNames (pollen, height, yield, glus),
        // as the glus label on column 7 shows; "" means the parent has no value for that trait.
        parentPhenotype[0][4] = "";
        parentPhenotype[1][4] = "";
        parentPhenotype[2][4] = "high";
        parentPhenotype[3][4] = "low";
        parentPhenotype[4][4] = "";
        parentPhenotype[5][4] = "";
        parentPhenotype[6][4] = "high";
        parentPhenotype[7][4] = "";

        parentPhenotype[0][5] = "";
        parentPhenotype[1][5] = "";
        parentPhenotype[2][5] = "tall";
        parentPhenotype[3][5] = "short";
        parentPhenotype[4][5] = "";
        parentPhenotype[5][5] = "";
        parentPhenotype[6][5] = "tall";
        parentPhenotype[7][5] = "";

        parentPhenotype[0][6] = "";
        parentPhenotype[1][6] = "";
        parentPhenotype[2][6] = "high";
        parentPhenotype[3][6] = "high";
        parentPhenotype[4][6] = "";
        parentPhenotype[5][6] = "";
        parentPhenotype[6][6] = "low";
        parentPhenotype[7][6] = "";

        // glus
        parentPhenotype[0][7] = "";
        parentPhenotype[1][7] = "";
        parentPhenotype[2][7] = "high";
        parentPhenotype[3][7] = "low";
        parentPhenotype[4][7] = "";
        parentPhenotype[5][7] = "";
        parentPhenotype[6][7] = "low";
        parentPhenotype[7][7] = "";

        // traits names
        String[] traitConstraintNames = new String[4];
        traitConstraintNames[0] = "pollen";
        traitConstraintNames[1] = "height";
        traitConstraintNames[2] = "yield";
        traitConstraintNames[3] = "glus";

        // setup parent relationships
        double[][] parentRelationship = new double[28][3];

        // first parent id
        for (int i = 0; i <= 6; i++) {
            parentRelationship[i][0] = 1;
        }
        for (int i = 7; i <= 12; i++) {
            parentRelationship[i][0] = 2;
        }
        for (int i = 13; i <= 17; i++) {
            parentRelationship[i][0] = 3;
        }
        for (int i = 18; i <= 21; i++) {
            parentRelationship[i][0] = 4;
        }
        for (int i = 22; i <= 24; i++) {
            parentRelationship[i][0] = 5;
        }
        for (int i = 25; i <= 26; i++) {
            parentRelationship[i][0] = 6;
        }
        for (int i = 27; i <= 27; i++) {
            parentRelationship[i][0] = 7;
        }

        // second parent id
        parentRelationship[0][1] = 2;
        parentRelationship[1][1] = 3;
        parentRelationship[2][1] = 4;
        parentRelationship[3][1] = 5;
        parentRelationship[4][1] = 6;
        parentRelationship[5][1] = 7;
        parentRelationship[6][1] = 8;
        parentRelationship[7][1] = 3;
        parentRelationship[8][1] = 4;
        parentRelationship[9][1] = 5;
        parentRelationship[10][1] = 6;
        parentRelationship[11][1] = 7;
        parentRelationship[12][1] = 8;
        parentRelationship[13][1] = 4;
        parentRelationship[14][1] = 5;
        parentRelationship[15][1] = 6;
        parentRelationship[16][1] = 7;
        parentRelationship[17][1] = 8;
        parentRelationship[18][1] = 5;
        parentRelationship[19][1] = 6;
        parentRelationship[20][1] = 7;
        parentRelationship[21][1] = 8;
        parentRelationship[22][1] = 6;
        parentRelationship[23][1] = 7;
        parentRelationship[24][1] = 8;
        parentRelationship[25][1] = 7;
        parentRelationship[26][1] = 8;
        parentRelationship[27][1] = 8;

        // relationship value of the pair
        parentRelationship[0][2] = 0.7;
        parentRelationship[1][2] = 0.6;
        parentRelationship[2][2] = 0.7;
        parentRelationship[3][2] = 0.6;
        parentRelationship[4][2] = 0.8;
        parentRelationship[5][2] = 0.5;
        parentRelationship[6][2] = 0.6;
        parentRelationship[7][2] = 0.3;
        parentRelationship[8][2] = 0.5;
        parentRelationship[9][2] = 0.7;
        parentRelationship[10][2] = 0.3;
        parentRelationship[11][2] = 0.7;
        parentRelationship[12][2] = 0.6;
        parentRelationship[13][2] = 0.5;
        parentRelationship[14][2] = 0.4;
        parentRelationship[15][2] = 0.4;
        parentRelationship[16][2] = 0.7;
        parentRelationship[17][2] = 0.3;
        parentRelationship[18][2] = 0.9;
        parentRelationship[19][2] = 0.9;
        parentRelationship[20][2] = 0.5;
        parentRelationship[21][2] = 0.6;
        parentRelationship[22][2] = 0.9;
        parentRelationship[23][2] = 0.3;
        parentRelationship[24][2] = 0.6;
        parentRelationship[25][2] = 0.8;
        parentRelationship[26][2] = 0.6;
        parentRelationship[27][2] = 0.7;

        // trait parameters
        String[][] constraintParameters = new String[5][3];
        // x, y... use empty string "" (not a null pointer/empty array)
        // pollen
        constraintParameters[0][0] = "pollen";
        constraintParameters[0][1] = "high";
        constraintParameters[0][2] = "";
        // height
        constraintParameters[1][0] = "height";
        constraintParameters[1][1] = "tall";
        constraintParameters[1][2] = "";
        // yield
        constraintParameters[2][0] = "yield";
        constraintParameters[2][1] = "high";
        constraintParameters[2][2] = "";
        // glus
        constraintParameters[3][0] = "glus";
        constraintParameters[3][1] = "";
        constraintParameters[3][2] = "low";
        // relationship
        constraintParameters[4][0] = "relationship";
        constraintParameters[4][1] = "0.8";
        constraintParameters[4][2] = "0.7";

        // subset sizes
        int subsetSizes[] = new int[2];
        subsetSizes[0] = 2;
        subsetSizes[1] = 4;
        // index weights
        double[] indexWeights = new double[5];
        indexWeights[0] = 0;
        indexWeights[1] = 0.5;
        indexWeights[2] = 0;
        indexWeights[3] = 0;
        indexWeights[4] = 0.5;

        // test solution
        int[] solution1 = new int[subsetSizes[0]];
        solution1[0] = 1;
        solution1[1] = 3;
        int[] solution2 = new int[subsetSizes[1]];
        solution2[0] = 2;
        solution2[1] = 4;
        solution2[2] = 5;
        solution2[3] = 8;
        // search relevant parameters
        int maxSearchTime = 1000;
        int timeWithoutImprovement = 200;
        int maxNumberSteps = 10000000;
        double initialTemperatureMS = 5.0; // for multi-swap
        int numberProcessorsPT=6; // number of processors for parallel tempering
        double finalTemperaturePT=0.001; // final temperature for parallel tempering
        double initialTemperaturePT=9.0; // initial temperature for parallel tempering


        objective = new BriroBexObjective();  // this is from BriroBexObjective
        constraint = new BriroBexConstraint();  // this is from BriroBexConstraint
        
        //from BriroBexData,  BriroBexData.createBriroBexData  
        // create a new instance of BriroBexData and stored
        inputData = BriroBexData.createBriroBexData(hybridPhenotype, parentPhenotype, traitConstraintNames, 
                parentRelationship, constraintParameters, subsetSizes[0], subsetSizes[1], indexWeights, solution1, 
                solution2);
        System.out.println("Data set size: " + inputData.getIDs().size());
        
        // minimum and maximum size of each pool
        List<Integer> min_sizes = new ArrayList<>();
        List<Integer> max_sizes = new ArrayList<>();
        min_sizes.add(subsetSizes[0]);
        max_sizes.add(subsetSizes[0]);
        min_sizes.add(subsetSizes[1]);
        max_sizes.add(subsetSizes[1]);
        // problem: create problem
        problem = new MultiSubsetProblem<>(objective, inputData, min_sizes, max_sizes);
        
        // setup problemParameters
        problemParameters = new
                MultiSubsetProblemParameters(inputData, subsetSizes);

        // setup neighbourhood
        List<Neighbourhood<MultiSubsetSolution>> neighs = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        // Pool IDs come from a random solution, so the neighbourhoods follow whatever pools the
        // problem actually creates.
        ArrayList<Integer> poolIDs = new ArrayList<>(problem.createRandomSolution().getPoolIDs());
        // One single-pool swap neighbourhood per pool at weight 0.25, then one per pair of pools
        // at 0.5; with two pools the weights are 0.25 + 0.25 + 0.5 = 1.
        for (int poolID : poolIDs) {
            neighs.add(new SingleSwapNeighbourhood(poolID));
            weights.add(0.25);
        }
        for (int i = 0; i < poolIDs.size(); i++) {
            for (int j = i + 1; j < poolIDs.size(); j++) {
                neighs.add(new SingleSwapNeighbourhood(i, j));
                weights.add(0.5);
            }
        }
        neigh = new CompositeNeighbourhood<>(neighs, weights);
        //create searchData parameters in drateNix
        searchTerminationCriteria = new SearchParameters(maxSearchTime, timeWithoutImprovement,maxNumberSteps);
         // setup search parameters--multi-swap
        MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperatureMS); 
         // setup search parameters--RD: Parameters of Random Descent
        RDSearchData = new RDSearchParameters(searchTerminationCriteria);
         // setup search parameters--PT: Parameters of Parallel Tempering
        PTSearchData = new PTSearchParameters(searchTerminationCriteria,
                numberProcessorsPT,finalTemperaturePT,initialTemperaturePT);
    }

    // create SearchListener that will print all improvements of best solution for multi-swap search algorithm
    public class BriroBexSearchProgress implements SearchListener<Solution> {

        @Override
        public void newBestSolution(Search search, Solution newBestSolution, Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
            System.out.println(" >>> New best solution - " + newBestSolution + " with attainment value " + newBestSolutionEvaluation);
        }
    }

    @Test
	public void testSearch() throws FactoryException { 
        new BriroBexFactory();
        // create search
        Search<MultiSubsetSolution> search = BriroBexFactory.createSearch(problemParameters, MSSearchData);
        // add search progress listener
        search.addSearchListener(new BriroBexSearchProgress());
        // start search
        search.start();

        // print some search statistics
        System.out.println("Total search run time: " + search.getRuntime() + " ms; Total number of moves: " + search.getSteps() + "; Best solution found after " + (search.getRuntime() - search.getTimeWithoutImprovement()) + " ms");
        // print best found solution
        System.out.println("Best found solution - IDs: " + search.getBestSolution());
        // print corresponding objective function value
        System.out.println("Best found solution - Objective evaluation: " + search.getBestSolutionEvaluation());
        // The multi-swap search is held to the enumerated optimum, not just to an improvement.
        assertBestPools(search, true);
    }

    // pools of sizes 2 and 4, fixed parent 3 in pool 1, all demands met; value the optimum over all feasible
    // splits (17.3418..., pools {3, 6} and {1, 4, 5, 7}, found by enumeration), or above the initial pools
    // where the search may stop in a local optimum
    private void assertBestPools(Search<MultiSubsetSolution> search, boolean optimum) {
        // Checks hold for any best solution: pool sizes 2 and 4, parent 3 in pool 1, and a passing
        // constraint validation.
        MultiSubsetSolution best = search.getBestSolution();
        assertEquals(2, best.getSelectedIDsForThisPool(1).size());
        assertEquals(4, best.getSelectedIDsForThisPool(2).size());
        assertEquals(1, best.getPoolID(3));
        assertTrue(constraint.validate(best, inputData).passed());
        double value = search.getBestSolutionEvaluation().getValue();
        // The optimum must match to within 1e-9; otherwise the value must strictly exceed that of
        // the initial pools {1, 3} and {2, 4, 5, 8}.
        if (optimum) {
            assertEquals(17.34185298102981, value, 1e-9);
        } else {
            assertTrue(value > objective.evaluate(inputData.createInitialSolution(), inputData).getValue());
        }
    }

    @Test
    public void testSearchRDAndPT() throws FactoryException {
        // Random descent is first and parallel tempering second, so the identity test below holds
        // only the second search to the optimum.
        Search<MultiSubsetSolution>[] searches = new Search[]{BriroBexFactory.createSearch(problemParameters, RDSearchData),
            BriroBexFactory.createSearch(problemParameters, PTSearchData)};
        for (Search<MultiSubsetSolution> search : searches) {
            search.start();
            // The best solution and its evaluation are read from the search object after dispose.
            search.dispose();
            assertBestPools(search, search == searches[1]);
        }
    }

    @Test
    public void testCombiningAbilitiesAndConstraint() {
        // hybrids 1x2: 4 and 8 (either order), 1x3: 3, 2x3: 7; mu = 5.5; parent 4 in no hybrid
        String[][] hybrids = {{"1", "1", "2", "4"}, {"2", "2", "1", "8"}, {"3", "1", "3", "3"}, {"4", "2", "3", "7"}};
        String[][] parents = {{"1", "2", "", "red"}, {"2", "3", "", "blue"}, {"3", "1", "1", "red"}, {"4", "1", "", ""}};
        String[][] demands = {{"colour", "red", ""}, {"relationship", "", "0.3"}};
        BriroBexData data = BriroBexData.createBriroBexData(hybrids, parents, new String[]{"colour"},
                new double[][]{{1, 2, 0.2}, {2, 3, 0.1}, {3, 4, 0.9}}, demands, 1, 2, new double[]{1, 0, 0, 0, 1}, new int[]{1}, new int[]{2, 3});
        // GCA: 15/3 - 5.5, 19/3 - 5.5, 10/2 - 5.5, 0
        assertEquals(-0.5, data.getParent(1).getGCA(), 1e-9);
        assertEquals(19.0 / 3 - 5.5, data.getParent(2).getGCA(), 1e-9);
        assertEquals(0.0, data.getParent(4).getGCA(), 1e-9);
        // Pair 1x2 has mean (4 + 8) / 2 = 6; subtracting mu and both parents' GCA gives the
        // expected value, and asking with the IDs as (2, 1) shows the pair is found in either
        // order.
        assertEquals(6 - 5.5 + 0.5 - (19.0 / 3 - 5.5), data.getSCA(2, 1), 1e-9);
        assertEquals(0.0, data.getSCA(1, 4), 1e-9);
        // Expected 5.0 equals mu 5.5 plus parent 1's GCA -0.5, parent 4's GCA 0 and their SCA 0.
        assertEquals(5.0, data.getModelF1(1, 4), 1e-9);
        // 6 is the mean of the two observed 1x2 hybrids, 4 and 8; 2.5 is the mean of parents 1 and
        // 2's numeric values 2 and 3.
        assertEquals(6.0, data.getAdjF1(1, 2), 1e-9);
        assertEquals(6.0 - 2.5, data.getMidParentHeterosis(1, 2), 1e-9);
        assertEquals(1, data.getFixedIDsSubset1().size());
        // pools {1} and {2, 3} meet both demands
        MultiSubsetSolution solution = data.createInitialSolution();
        assertTrue(constraint.validate(solution, data).passed());
        // pool 1 {2}: no red parent
        solution.swap(1, 2);
        assertFalse(constraint.validate(solution, data).passed());
        // pool 2 {3, 4}: relationship 0.9
        solution.swap(1, 2);
        // After swapping back, exchanging 2 and 4 makes pool 2 {3, 4}, a pair at 0.9, above the
        // 0.3 limit.
        solution.swap(2, 4);
        assertFalse(constraint.validate(solution, data).passed());
        // pools {1} and {4}: no SCA mean nor variance, both ratios count 0
        solution.deselect(3);
        assertEquals(0.0, objective.evaluate(solution, data).getValue(), 1e-9);
    }

    @Test
    public void testNeighbourhoodPoolSizes() {
        // pool 1 of exactly 2 holding fixed parent 3, pool 2 of 3 to 4
        BriroBexNeighbourhood neighbourhood = new BriroBexNeighbourhood(1, 2, 0, 2, 2, 3, 4, inputData.getFixedIDsSubset1(), inputData.getFixedIDsSubset2());
        MultiSubsetSolution solution = inputData.createInitialSolution();
        // Copy of the starting state, compared after every undo.
        MultiSubsetSolution initial = (MultiSubsetSolution) solution.copy();
        List<Move<MultiSubsetSolution>> moves = neighbourhood.getAllMoves(solution);
        // Fixed seed 7 makes the 50 random moves reproducible; they are all drawn from the initial
        // solution before any move is applied.
        Random random = new Random(7);
        for (int i = 0; i < 50; i++) {
            moves.add(neighbourhood.getRandomMove(solution, random));
        }
        // Each move is applied and then undone before the next, so every move acts on the initial
        // state; the equality check catches any undo that leaves a change behind.
        for (Move<MultiSubsetSolution> move : moves) {
            move.apply(solution);
            assertEquals(2, solution.getSelectedIDsForThisPool(1).size());
            int size2 = solution.getSelectedIDsForThisPool(2).size();
            assertTrue(size2 >= 3 && size2 <= 4);
            assertEquals(1, solution.getPoolID(3));
            move.undo(solution);
            assertEquals(initial, solution);
        }
    }

    @Test(expected = FactoryException.class)
    public void testWrongData() throws FactoryException {
        // A plain string in place of BriroBexData must make the factory throw FactoryException.
        BriroBexFactory.createSearch(new MultiSubsetProblemParameters("parents", new int[]{2, 4}), MSSearchData);
    }

}

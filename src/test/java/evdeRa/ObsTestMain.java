package evdeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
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

public class ObsTestMain {
    
    private ObsData inputData;
    private SingleSubsetProblemParameters problemParameters;
    private SearchParameters searchTerminationCriteria; // general termination criteria for any search algorithm
    private MSSearchParameters MSSearchData;
    private RDSearchParameters RDSearchData;
    private PTSearchParameters PTSearchData;
    
    private ObsObjective objective;
    
    /**
     * Test suite
     * Produces and delivers simulated data to test the Obs search.
     * Test data are hard-coded. 
     */

    @BeforeClass
    public static void setUpClass() {
        System.out.println("# Testing Obs...");
    }
    
    @AfterClass
    public static void tearDownClass() {
        System.out.println("# Done testing Obs");
    }
    
    @Before
    public void setUp() {
        
        // create objective object
        this.objective = new ObsObjective();
        
        // Breeding population (parents of offspring) and prediction vector Y.
        
        int breedingPopulationSize = 4; // cardinality of R, the set of individuals in the breeding population
        
        // For 4 parents: 4 * 3 / 2 = 6 pairs, matching the six similarity values below.
        int O_T = (breedingPopulationSize*(breedingPopulationSize-1)) / 2; // Crosses are simplified!
        int O_F = 5; // Size of the set of future progeny
        double[][] offspringPhenotypeSimplified = new double[O_F][4]; // 5 offsp. x 4 phenotypes
        double[] parentsGeneticSimilarityArray = new double[O_T]; 
        // Null means no offspring is forced into the selection.
        int[] inclusionSet = null;
        
        double[] searchParametersPT = new double[3]; 
        
        offspringPhenotypeSimplified[0][0] = 1.;   
        offspringPhenotypeSimplified[0][1] = 1.;
        offspringPhenotypeSimplified[0][2] = 2.;
        offspringPhenotypeSimplified[0][3] = 0.6;
                
        offspringPhenotypeSimplified[1][0] = 2.;
        offspringPhenotypeSimplified[1][1] = 1.;
        offspringPhenotypeSimplified[1][2] = 3.;
        offspringPhenotypeSimplified[1][3] = 0.5;
                
        offspringPhenotypeSimplified[2][0] = 4.;
        offspringPhenotypeSimplified[2][1] = 2.;
        offspringPhenotypeSimplified[2][2] = 3.;
        offspringPhenotypeSimplified[2][3] = 0.7;
                
        offspringPhenotypeSimplified[3][0] = 5.;
        offspringPhenotypeSimplified[3][1] = 2.;
        offspringPhenotypeSimplified[3][2] = 4.;
        offspringPhenotypeSimplified[3][3] = 0.5;
                
        offspringPhenotypeSimplified[4][0] = 6.;
        offspringPhenotypeSimplified[4][1] = 3.;
        offspringPhenotypeSimplified[4][2] = 4.;
        offspringPhenotypeSimplified[4][3] = 0.4;

        
        parentsGeneticSimilarityArray[0] = 1.;
        parentsGeneticSimilarityArray[1] = 0.33333;
        parentsGeneticSimilarityArray[2] = 0.;
        parentsGeneticSimilarityArray[3] = 0.6666667;
        parentsGeneticSimilarityArray[4] = 0.166666667;
        parentsGeneticSimilarityArray[5] = 0.83333333;
        
        int solutionSize = 2; // Fixed size P of the virtual parents data subset
        // Raising this weight makes similar parent combinations cost more against the trait gain.
        double geneticSimilarityWeight = 0.5; // Contribution (weight) of the similarity penalty. 0 for no contribution.
        
        double penaltyReplicatedIndividuals = 1.08; // additional parameter of mvGAWG
        
	// Search machinery. 
	int maxSearchTime = 500;    // Maximum search time in ms
	// A short idle limit, so searches usually end well before the 500 ms total.
	int timeWithoutImprovement = 50;        // Maximum search time in ms from last best improvement
	int maxNumberSteps = 1000000;  // Maximum number of steps of RD
                                        // With this parameter turned off RD stops after TerminationCriteria.MaxTimeWithoutImprovement
	double initialTemperatureMS = 5.; // initial temperature for the Metropolis-Hastings search. For other search algorithms ignored.
        
        int numberProcessorsPT = 6;
        double finalTemperaturePT = 0.001;
        double initialTemperaturePT = 9.;

	
	// "TRUE" makes the inbreeding measure use GMatrix and the bound estimate from the sample
	// below.
	String inbreedingCoefficient = "TRUE";              // Defines what inbreeding coefficient value to use.
	double[][] GMatrix = {{1.8, 0.7, 1.2, 0.4},         // G matrix needed in variance calculations (4 x 4 matrix)
                              {0.7, 2.0, 0.9, 0.6}, 
                              {1.2, 0.9, 1.9, 0.15}, 
                              {0.4, 0.6, 0.15, 2.4}};
	
        // With 5 offspring and a size of 2 there are only 10 distinct pairs, so 200 draws repeat
        // pairs many times.
        int inbreedingCoefficientBoundsEstimatorSampleSize = 200;  // Size of the sample used to estimate alpha_min and alpha_max.


	// Build data structure needed to tackle the optimization problem.
        // Data for phenotypes objective
	this.inputData = new ObsData(breedingPopulationSize, offspringPhenotypeSimplified, parentsGeneticSimilarityArray, 
                geneticSimilarityWeight, penaltyReplicatedIndividuals, inbreedingCoefficient, 
                GMatrix, inbreedingCoefficientBoundsEstimatorSampleSize, solutionSize, inclusionSet);
        
	System.out.println("Feasible data set size: " + inputData.getIDs().size()); // IDs are 0, 1, ...  O_F-1
        
	// build problem parameter object
	this.problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);
	
	// Search instances' parameters
        this.searchTerminationCriteria = new SearchParameters(maxSearchTime, timeWithoutImprovement, maxNumberSteps); 
        this.MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperatureMS);
	this.RDSearchData = new RDSearchParameters(searchTerminationCriteria);
        this.PTSearchData = new PTSearchParameters(searchTerminationCriteria, numberProcessorsPT, 
                finalTemperaturePT, initialTemperaturePT);
    }

    /**
     * Simple class to visualize the progress of the search 
     */
    public class ObsSearchProgress implements SearchListener<Solution> {
        @Override
        public void newBestSolution(Search search, Solution newBestSolution, Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
            System.out.println(" >>> New best solution - " + newBestSolution + " with attainment value " + newBestSolutionEvaluation);
        }
    }
    
    /**
     * Test Search procedure
     */    
    @Test
    public void testSearch() throws FactoryException {

        // Search algorithm (PT here, among MS, RD, PT).
        Search<SubsetSolution> search = ObsFactory.createSearch(this.problemParameters, this.PTSearchData);
        
        // Add a listener to show some information when a new best solution is found
        search.addSearchListener(new ObsSearchProgress());
        
        // Start search
        search.start();

	// Print some information about the search run
	System.out.println("Total search run time: " + search.getRuntime() + " ms; Total number of moves: " + search.getSteps() + 
                "; Best solution found after " + (search.getRuntime()-search.getTimeWithoutImprovement()) + " ms");
	System.out.println("Best found solution - IDs: " + search.getBestSolution());
	System.out.println("Best found solution - Overall objective evaluation: " + search.getBestSolutionEvaluation());
        System.out.println("Best found solution - Traits evaluation: " + inputData.getObsTraitsPhenotypeEvaluation(search.getBestSolution().getSelectedIDs()));
        System.out.println("Best found solution - Genetic similarity evaluation: " + inputData.getObsGeneticSimilarity(search.getBestSolution().getSelectedIDs()));
        System.out.println("Best found solution - IDs in R (first two): " + inputData.getObsIdsR(search.getBestSolution().getSelectedIDs())[0] + ", " + 
                inputData.getObsIdsR(search.getBestSolution().getSelectedIDs())[1] + ", ....");
        assertBestOverAllPairs(search, inputData);
    }

    // the best selection has two offspring and is at least as good as every pair of offspring
    private void assertBestOverAllPairs(Search<SubsetSolution> search, ObsData data) {
        // A size of 2 out of 5 offspring gives 10 pairs. The best value must reach the top one,
        // within 1e-12 for rounding.
        assertEquals(2, search.getBestSolution().getNumSelectedIDs());
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                SubsetSolution pair = new SubsetSolution(data.getIDs(), new HashSet<>(Arrays.asList(i, j)));
                // The objective is maximised, so no pair may score above the best found solution.
                assertTrue(search.getBestSolutionEvaluation().getValue() >= objective.evaluate(pair, data).getValue() - 1e-12);
            }
        }
    }

    @Test
    public void testSearchGeneticSimilarity() throws FactoryException {
        // With "FALSE" the matrix and sample size are not needed, and null with 0 is passed. The
        // diversity term then comes from the similarity array.
        ObsData data = new ObsData(4, inputData.getOffspringPhenotypeSimplified(), new double[]{1., 0.33333, 0., 0.6666667, 0.166666667, 0.83333333},
                0.5, 1.08, "FALSE", null, 0, 2, null);
        Search<SubsetSolution> search = ObsFactory.createSearch(new SingleSubsetProblemParameters(data, 2), MSSearchData);
        search.start();
        assertBestOverAllPairs(search, data);
    }

    @Test
    public void testDiversityMeasures() {
        // offspring 0 (parents 1, 2) and 1 (parents 1, 3): parent 1 shared, then pairs (1,3), (2,1) and (2,3)
        assertEquals((1.08 + 0.33333 + 1. + 0.6666667) / 4, inputData.getSolutionGeneticSimilarity(new Integer[]{0, 1}), 1e-9);
        // shares 1/2, 1/4, 1/4 of parents 1, 2, 3
        assertEquals(0.5 * (0.25 * 1.8 + 0.0625 * 2.0 + 0.0625 * 1.9 + 0.25 * 0.7 + 0.25 * 1.2 + 0.125 * 0.9),
                inputData.getInbreedingMeasurement(new Integer[]{0, 1}, false), 1e-9);
        // normalised on the bounds of 200 random pairs out of 10: 0 for the highest group coancestry, 1 for the lowest
        Integer[] highest = {0, 1}, lowest = {0, 1};
        // The extremes are found over all 10 pairs by raw value, for comparison with the
        // normalised value.
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                Integer[] pair = {i, j};
                double f = inputData.getInbreedingMeasurement(pair, false);
                highest = f > inputData.getInbreedingMeasurement(highest, false) ? pair : highest;
                lowest = f < inputData.getInbreedingMeasurement(lowest, false) ? pair : lowest;
            }
        }
        // These assertions rely on the 200 sampled pairs including both extreme pairs. Otherwise
        // the normalised values would not land exactly on 0 and 1.
        assertEquals(0.0, inputData.getInbreedingMeasurement(highest, true), 1e-9);
        assertEquals(1.0, inputData.getInbreedingMeasurement(lowest, true), 1e-9);
    }
}

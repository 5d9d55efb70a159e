/*
 * Tests the offspring-subset searches end to end on a small fixed data set of five offspring from
 * four parents, where every best solution must hold exactly two offspring including offspring 0.
 * The setUp method builds an ObsData, wraps it in problem parameters, and builds the search and
 * analysis parameters for metropolis search, random descent and parallel tempering. The tests hand
 * these to ObsAnalysis or ObsFactory, run the searches and check the runs and best solutions
 * through the shared assertRuns helper. A separate test checks ObsConstraint directly against the
 * inclusion set.
 */
package evdeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;

import dratenix.AnalysisParameters;
import dratenix.MSAnalysisParameters;
import dratenix.MSSearchParameters;
import dratenix.PTAnalysisParameters;
import dratenix.PTSearchParameters;
import dratenix.RDAnalysisParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jamesframework.core.search.Search;

import org.jamesframework.core.subset.SubsetSolution;
import org.jamesframework.ext.analysis.Analysis;
import org.jamesframework.ext.analysis.AnalysisResults;
import org.jamesframework.ext.analysis.SearchRunResults;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObsTestAnalysis {

	private ObsData inputData;
	private SingleSubsetProblemParameters problemParameters;
	private SearchParameters searchTerminationCriteria;
	private MSSearchParameters MSSearchData;
	private RDSearchParameters RDSearchData;
	private PTSearchParameters PTSearchData;
	private AnalysisParameters analysisData;
	private MSAnalysisParameters MSAnalysisData;
	private RDAnalysisParameters RDAnalysisData;
	private PTAnalysisParameters PTAnalysisData;


	@BeforeClass
		public static void setUpClass() {
			System.out.println("# Testing Obs Analysis...");
		}

	@AfterClass
		public static void tearDownClass() {
			System.out.println("# Done testing Obs Analysis");
		}

	@Before
		public void setUp() {

		// PREPROCESSING DATA

		// Breeding population size
		int breedingPopulationSize = 4;
		// Number of unordered parent pairs, n(n-1)/2: with 4 parents, 3*4/2 = 6, which is the
		// length of the similarity array filled below.
		int O_T = ((breedingPopulationSize - 1) * breedingPopulationSize / 2);
		// Number of offspring in original configuration
		int O_F = 5;
		// Phenotype columns per offspring: timber, stiffness, genotype value,
		// probability of correctness of genotype value
		double offspringPhenotypeSimplified[][] = new double[O_F][4];
			offspringPhenotypeSimplified[0][0]=1; // timber
			offspringPhenotypeSimplified[0][1]=1; // stiffness
			offspringPhenotypeSimplified[0][2]=2; // genotype value
			// ObsObjective reads only column 3 for the gain: selecting offspring {0, 2} averages
			// (0.6 + 0.7) / 2 = 0.65, and the weight 0.4 below scales that to (1 - 0.4) * 0.65 =
			// 0.39.
			offspringPhenotypeSimplified[0][3]=0.6; // probability of correctness of genotype value

			offspringPhenotypeSimplified[1][0]=2; // timber
			offspringPhenotypeSimplified[1][1]=1; // stiffness
			offspringPhenotypeSimplified[1][2]=3; // genotype value
			offspringPhenotypeSimplified[1][3]=0.5; // probability of correctness of genotype value

			offspringPhenotypeSimplified[2][0]=4; // timber
			offspringPhenotypeSimplified[2][1]=2; // stiffness
			offspringPhenotypeSimplified[2][2]=3; // genotype value
			offspringPhenotypeSimplified[2][3]=0.7; // probability of correctness of genotype value

			offspringPhenotypeSimplified[3][0]=5; // timber
			offspringPhenotypeSimplified[3][1]=2; // stiffness
			offspringPhenotypeSimplified[3][2]=4; // genotype value
			offspringPhenotypeSimplified[3][3]=0.5; // probability of correctness of genotype value

			offspringPhenotypeSimplified[4][0]=6; // timber
			offspringPhenotypeSimplified[4][1]=3; // stiffness
			offspringPhenotypeSimplified[4][2]=4; // genotype value
			offspringPhenotypeSimplified[4][3]=0.4; // probability of correctness of genotype value

		// Genetic similarity
		double parentsGeneticSimilarityArray [] = new double[O_T];
		// Pairs of elements per line: (0,1) (0,2) (0,3) (1,2) (1,3) (2,3)
		parentsGeneticSimilarityArray[0] = 1.0; // (0,1)
		// Entries follow the pair order (0,1) (0,2) (0,3) (1,2) (1,3) (2,3), so the index of a
		// pair depends on that row-by-row ordering of the upper triangle.
		parentsGeneticSimilarityArray[1] = 0.33333; // (0,2)
		parentsGeneticSimilarityArray[2] = 0.0; // (0,3)
		parentsGeneticSimilarityArray[3] = 0.6666667; // (1,2)
		parentsGeneticSimilarityArray[4] = 0.166666667; // (1,3)
		parentsGeneticSimilarityArray[5] = 0.83333333; // (2,3)

		// Optimization variables
		int solutionSize = 2; // final number of offspring
		// Objective value is (1 - 0.4) times the gain plus 0.4 times the diversity term;
		// ObsObjective picks that term from ObsData.useInbreedingCoefficient().
		double geneticSimilarityWeight = 0.4; // weight of genetic similarity versus gain contribution
		double  penaltyReplicatedIndividuals = 1.08; // penalty for replicated individuals
		// With one included offspring and a target size of 2, the factory's random solution
		// generator selects offspring 0 and then fills 2 - 1 = 1 slot at random, which is what the
		// assertions on size and on ID 0 rely on.
		int inclusionSet[] = new int[1]; // inclusion set
		inclusionSet[0] = 0;

		// Search data
		int maxSearchTime = 500;
		// The factory adds all three limits as stop criteria, in milliseconds for the two times,
		// so a search halts at whichever comes first: 500 ms overall, 200 ms without improvement,
		// or 400 steps.
		int timeWithoutImprovement=200;
		int maxNumberSteps=400;
		
		// Analysis data 
		int numberProblems=1;
		// One problem times two searches times two runs gives four runs per analysis; assertRuns
		// expects exactly two runs for each search ID.
		int numberSearches=2;
		int numberRuns=2;
		String problemIds[] = new String[numberProblems];
		problemIds[0]= "Problem 1";
		String searchIds[] = new String[numberSearches];
		searchIds[0]= "Search 1";
		searchIds[1]= "Search 2";

		// Metropolis search data
		double[] MSanalysisparameters = new double[numberSearches];
		// Holds one value per search ID, so the array length must match numberSearches.
		MSanalysisparameters[0]= 8.0;
		MSanalysisparameters[1]= 0.5;

		// Parallel Tempering search data
		double[][] PTanalysisparameters = new double[numberSearches][3];
		// Holds one row of three values per search ID; the row count must match numberSearches.
		PTanalysisparameters[0][0]= 5.0;
		PTanalysisparameters[0][1]= 0.1;
		PTanalysisparameters[0][2]= 6.0;
		PTanalysisparameters[1][0]= 5.0;
		PTanalysisparameters[1][1]= 0.001;
		PTanalysisparameters[1][2]= 2.0;

		// Metropolis search and parallel tempering data
		double initialTemperatureMS=10;
		// Used in the direct PT search: ParallelTempering gets six replicas, with temperatures
		// between the final value 0.001 and the initial value 9.
		int numberProcessorsPT=6;
		double finalTemperaturePT=0.001;
		double initialTemperaturePT=9;

		// Inbreeding coefficient data
		String inbreedingCoefficient = "TRUE";
		// Holds one row and one column per parent, matching the breeding population size of 4.
		double[][] GMatrix = {{-0.26, -0.43, 0.13, 0.15},
			{-0.76, -0.32, 0.69, 1.07},
			{0.23, -0.37, 2.37, 0.23},
			{2.68, -0.06, -0.37, -0.38}};
		int inbreedingCoefficientBoundsEstimatorSampleSize=20;

		// Generate input data
		inputData = new ObsData(breedingPopulationSize, offspringPhenotypeSimplified, parentsGeneticSimilarityArray, geneticSimilarityWeight, penaltyReplicatedIndividuals, inbreedingCoefficient, GMatrix, inbreedingCoefficientBoundsEstimatorSampleSize, solutionSize, inclusionSet);
		
		// Print size of the feasible data set
		System.out.println("Feasible data set size: "+inputData.getIDs().size());
		// Other parameters
		problemParameters = new SingleSubsetProblemParameters(inputData,solutionSize);

		// With time-limit
		searchTerminationCriteria = new SearchParameters(maxSearchTime,timeWithoutImprovement,maxNumberSteps);
		// All three search parameter objects share the same termination criteria instance.
		MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperatureMS);
		RDSearchData = new RDSearchParameters(searchTerminationCriteria);
		PTSearchData = new PTSearchParameters(searchTerminationCriteria, numberProcessorsPT, finalTemperaturePT, initialTemperaturePT);

		// Number of runs per search algorithm
		analysisData = new AnalysisParameters(numberProblems, numberSearches, numberRuns,problemIds,searchIds);
		MSAnalysisData =  new MSAnalysisParameters(analysisData,MSanalysisparameters);
		RDAnalysisData =  new RDAnalysisParameters(analysisData);
		PTAnalysisData =  new PTAnalysisParameters(analysisData,PTanalysisparameters);
	}

	@Test
		public void testAnalysis() {
		
			// Generate analysis
			new ObsAnalysis();

			// Generate results
			Analysis<SubsetSolution> analysis = ObsAnalysis.getAnalysis(problemParameters, MSSearchData, MSAnalysisData);
			// The two runs of each search are indexed 0 and 1 below, since numberRuns is 2.
			AnalysisResults<SubsetSolution> results = ObsAnalysis.getAnalysisResults(analysis);
			assertRuns(results);

			// Get best subset solution
			System.out.println("FIRST SEARCH");
			SearchRunResults<SubsetSolution> run1 = results.getRun("Problem 1", "Search 1", 0);
			System.out.println("Run1 values across algorithm run: "+run1.getValues());
			System.out.println("Run1 best overall solution: "+run1.getBestSolution());
			// Check time on best
			System.out.println("Run1 times: "+run1.getTimes());
		
			SearchRunResults<SubsetSolution> run2 = results.getRun("Problem 1", "Search 1", 1);
			System.out.println("Run2 values across algorithm run: "+run2.getValues());
			System.out.println("Run2 best overall solution: "+run2.getBestSolution());
			// Check time on best
			System.out.println("Run2 times: "+run2.getTimes());

			System.out.println("SECOND SEARCH");
			SearchRunResults<SubsetSolution> run3 = results.getRun("Problem 1", "Search 2", 0);
			System.out.println("Run3 values across algorithm run: "+run3.getValues());
			System.out.println("Run3 best overall solution: "+run3.getBestSolution());
			// Check time on best
			System.out.println("Run3 times: "+run3.getTimes());

			SearchRunResults<SubsetSolution> run4 = results.getRun("Problem 1", "Search 2", 1);
			System.out.println("Run4 values across algorithm run: "+run4.getValues());
			System.out.println("Run4 best overall solution: "+run4.getBestSolution());
			// Check time on best
			System.out.println("Run4 times: "+run4.getTimes());
			// Registers run4 a second time under Search 2; assertRuns has already checked the run
			// counts, so this does not affect that check.
			results.registerSearchRun("Problem 1", "Search 2", run4);
			
			System.out.println("RJAVA METHODS TEST");
			// Check methods from rjava
			double[] runValues = ObsAnalysis.getRunValues(run1);
			// Check first improvement value
			System.out.println("Run1 first improvement value: "+runValues[0]);
			double[] runTimes = ObsAnalysis.getRunTimes(run1);
			// Check first improvement time
			System.out.println("Run1 first improvement time: "+runTimes[0]);
			// Check best found value
			double bestFoundValue = ObsAnalysis.getBestFoundValue(run1);
			System.out.println("Run 1 best found value: "+bestFoundValue);
			// Check best found solution IDs
			Set<Integer> bestFoundSolution = run1.getBestSolution().getSelectedIDs();
			// Indexes [0] and [1] are valid because every best solution holds exactly two IDs.
			System.out.println("Run 1 best found solution ids in R (first two): "+inputData.getObsIdsR(bestFoundSolution)[0]+", "+inputData.getObsIdsR(bestFoundSolution)[1]+", "+"....");
			// Each improvement has one value and one time, so the two arrays must have equal
			// length.
			assertEquals(runValues.length, runTimes.length);
			// The objective is maximised, so the best found value must equal the largest recorded
			// run value, up to 1e-12.
			assertEquals(Arrays.stream(runValues).max().getAsDouble(), bestFoundValue, 1e-12);
		}

		// two runs of each search, each with values and times, best solutions of two offspring holding the inclusion set
		private void assertRuns(AnalysisResults<SubsetSolution> results) {
			// Used by the MS, RD and PT analyses alike, since all three share the search IDs and
			// run count from setUp.
			for (String searchId : new String[]{"Search 1", "Search 2"}) {
				assertEquals(2, results.getNumRuns("Problem 1", searchId));
				for (int run = 0; run < 2; run++) {
					SearchRunResults<SubsetSolution> searchRun = results.getRun("Problem 1", searchId, run);
					assertTrue(ObsAnalysis.getRunValues(searchRun).length > 0);
					assertEquals(searchRun.getValues().size(), ObsAnalysis.getRunTimes(searchRun).length);
					// The fixed subset size of 2 and the inclusion set {0} must hold for the best
					// solution of every run, whichever search produced it.
					assertEquals(2, searchRun.getBestSolution().getNumSelectedIDs());
					assertTrue(searchRun.getBestSolution().getSelectedIDs().contains(0));
				}
			}
		}

		@Test
		public void testRDAndPTAnalyses() {
			// Each analysis is built and run inside the call, so the RD and PT runs each face the
			// same checks as the MS analysis.
			assertRuns(ObsAnalysis.getAnalysisResults(ObsAnalysis.getAnalysis(problemParameters, RDSearchData, RDAnalysisData)));
			assertRuns(ObsAnalysis.getAnalysisResults(ObsAnalysis.getAnalysis(problemParameters, PTSearchData, PTAnalysisData)));
		}

		@Test
		public void testSearchesKeepInclusionSet() throws FactoryException {
			// Builds the MS and RD searches straight from the factory, without ObsAnalysis;
			// start() returns only after one of the stop criteria has fired.
			Search<SubsetSolution>[] searches = new Search[]{ObsFactory.createSearch(problemParameters, MSSearchData),
				ObsFactory.createSearch(problemParameters, RDSearchData)};
			for (Search<SubsetSolution> search : searches) {
				search.start();
				assertEquals(2, search.getBestSolution().getNumSelectedIDs());
				assertTrue(search.getBestSolution().getSelectedIDs().contains(0));
			}
		}

		@Test
		public void testConstraint() {
			// A selection of {1, 2} lacks included offspring 0 and is expected to fail, while {0,
			// 2} holds it and is expected to pass.
			assertFalse(new ObsConstraint().validate(new SubsetSolution(inputData.getIDs(), new HashSet<>(Arrays.asList(1, 2))), inputData).passed());
			assertTrue(new ObsConstraint().validate(new SubsetSolution(inputData.getIDs(), new HashSet<>(Arrays.asList(0, 2))), inputData).passed());
		}
		
}

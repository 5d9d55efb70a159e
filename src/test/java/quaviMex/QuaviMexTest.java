/*
 * Tests QuaviMexFactory on six marker positions. The four tests cover a constrained search for
 * three markers, a constraint check, an unconstrained search for four markers, and the rejection
 * of wrong data. Each search test builds its parameters, starts the search, and asserts the best
 * smallest distance. The assertions expect the search to reach the optimum within its short time
 * limits.
 */
package quaviMex;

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

public class QuaviMexTest{
	
	private QuaviMexData inputData;
	private SingleSubsetProblemParameters problemParameters;
	private SearchParameters searchTerminationCriteria;
	private MSSearchParameters MSSearchData;
	private QuaviMexObjective objective;
	
	public QuaviMexTest(){		
	}
	
	@BeforeClass
	public static void setUpClass() {
		System.out.println("# Testing NewCyroLia...");
	}
	
	@AfterClass
	public static void tearDownClass() {
		System.out.println("# Done testing NewCyroLia");
	}

	@Before
	public void setUp() {
		
		// IDs are array positions, so ID 2 is position 90. The inclusion set {2} requires that ID,
		// as testConstraint shows.
		double[] chromosomeMarkers = {46, 72, 90, 51, 8, 27};
		int[] inclusionSet = {2};
		inputData = new QuaviMexData(chromosomeMarkers, inclusionSet);
	}
	
	/**
	 * Prints each new best solution and its evaluation as the search improves.
	 */
	public class NewMarkerSelectionSearchProgress implements SearchListener<Solution>{

		@Override
		public void newBestSolution(Search search, Solution newBestSolution,
				Evaluation newBestSolutionEvaluation, Validation newBestSolutionValidation) {
			System.out.println(" >>> New best solution - " + newBestSolution + " with attainment value " + newBestSolutionEvaluation);				
		}
		
	}
	
	@Test
	public void testSearch() throws FactoryException{
		int solutionSize = 3;
		// The search stops after 100 ms, after 50 ms without improvement, or after a million
		// steps, whichever comes first.
		int maximumSearchTime = 100;
		int timeWithoutImprovement = 50;
		int maxNumberSteps = 1000000;
		double initialTemperature = 15;
		problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);
		searchTerminationCriteria = new SearchParameters(maximumSearchTime, timeWithoutImprovement, maxNumberSteps);
		MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperature);
		
		Search<SubsetSolution> search = QuaviMexFactory.createSearch(problemParameters, MSSearchData);
		
		search.addSearchListener(new NewMarkerSelectionSearchProgress());

		// Start the search
		search.start();
		
		//Print the results
		System.out.println("Total search run time: " + search.getRuntime() + " ms; Total number of moves: "
		+ search.getSteps() + "; Best solution found after "+ (search.getRuntime() - search.getTimeWithoutImprovement()) + " ms");
		System.out.println("Best found solution - IDs (Java): " + search.getBestSolution());
		System.out.println("Best found solution - IDs (R first): " + inputData.getQuaviMexIdsR(search.getBestSolution().getSelectedIDs())[0]);
		System.out.println("Best found solution - IDs (R second): " + inputData.getQuaviMexIdsR(search.getBestSolution().getSelectedIDs())[1]);
		System.out.println("Best found solution - Objective evaluation (Java): " + search.getBestSolutionEvaluation());
		System.out.println("Best found solution - Objective evaluation (R): " + inputData.getSolutionObjectiveScore(search.getBestSolution().getSelectedIDs()));
		// 90, 51 and 8, ID 2 included
		assertEquals(new HashSet<>(Arrays.asList(2, 3, 4)), search.getBestSolution().getSelectedIDs());
		// Among the three-marker subsets that contain 90, taking 51 and 8 gives gaps of 39, 43 and
		// 82. That beats, for example, 90, 46 and 8, whose smallest gap is 38.
		assertEquals(39.0, search.getBestSolutionEvaluation().getValue(), 1e-9);
		// The data's own score for the chosen IDs must agree with the objective's value of 39.
		assertEquals(39.0, inputData.getSolutionObjectiveScore(search.getBestSolution().getSelectedIDs()), 1e-9);
	}

	@Test
	public void testConstraint() {
		// IDs 0, 1 and 3 leave out the required ID 2 and fail; swapping 0 for 2 makes the subset
		// pass.
		SubsetSolution solution = new SubsetSolution(inputData.getIDs(), new HashSet<>(Arrays.asList(0, 1, 3)));
		assertFalse(new QuaviMexConstraint().validate(solution, inputData).passed());
		solution.deselect(0);
		solution.select(2);
		assertTrue(new QuaviMexConstraint().validate(solution, inputData).passed());
	}

	@Test
	public void testSearchWithoutInclusionSet() throws FactoryException {
		QuaviMexData data = new QuaviMexData(new double[]{46, 72, 90, 51, 8, 27}, null);
		// A null inclusion set makes the factory skip the constraint. The 500 ms limit gives this
		// larger four-marker search more time.
		Search<SubsetSolution> search = QuaviMexFactory.createSearch(new SingleSubsetProblemParameters(data, 4),
				new MSSearchParameters(new SearchParameters(500, 100, 1000000), 15));
		search.start();
		// four markers at least 19 apart: 8, 27 and two of 46, 51, 72, 90
		assertEquals(19.0, search.getBestSolutionEvaluation().getValue(), 1e-9);
		// Only the count of mapped IDs is checked, since several four-marker subsets reach 19,
		// such as 8, 27, 51, 90 and 8, 27, 46, 72.
		assertEquals(4, data.getQuaviMexIdsR(search.getBestSolution().getSelectedIDs()).length);
	}

	@Test(expected = FactoryException.class)
	public void testWrongData() throws FactoryException {
		// A String is not QuaviMexData, so createSearch throws before it builds any problem.
		QuaviMexFactory.createSearch(new SingleSubsetProblemParameters("markers", 3),
				new MSSearchParameters(new SearchParameters(100, 50, 1000), 15));
	}
}

package cyroLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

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

/**
 * This test class performs functionality tests
 * on the classes and methods in this marker selection package.
 */
public class CyroLiaTest {

	private CyroLiaData inputData;
	private SingleSubsetProblemParameters problemParameters;
	private SearchParameters searchTerminationCriteria;
	private MSSearchParameters MSSearchData;
	private RDSearchParameters RDSearchData;
	private PTSearchParameters PTSearchData;
	private CyroLiaObjective objective;

	@BeforeClass
	public static void setUpClass() {
		System.out.println("# Testing cyroLia...");
	}

	@AfterClass
	public static void tearDownClass() {
		System.out.println("# Done testing cyroLia");
	}

	@Before
	public void setUp() {

		//objective to be used:
		objective = new CyroLiaObjective();	

		// The array is indexed in chromosome order, then by ascending position within each
		// chromosome, because markers go into a TreeSet.
		double[] searchParametersPT = new double[3];

		/*Setup input data (list of chromosomes):*/
		//first create markers for first chromosome:
		TreeSet<CyroLiaMarker> markers1 = new TreeSet<CyroLiaMarker>();
		markers1.add(new CyroLiaMarker(77.9));
		markers1.add(new CyroLiaMarker(26.8));
		markers1.add(new CyroLiaMarker(37.2));
		markers1.add(new CyroLiaMarker(38.0));
		markers1.add(new CyroLiaMarker(40.4));
		markers1.add(new CyroLiaMarker(77.3));
		markers1.add(new CyroLiaMarker(13.9));
		markers1.add(new CyroLiaMarker(76.4));
		markers1.add(new CyroLiaMarker(13.5));				
		markers1.add(new CyroLiaMarker(26.9));


		// With both chromosomes 100.0 long, the total length used in the objective is 200.0.
		CyroLiaChromosome chr1 = new CyroLiaChromosome("", 100.0, markers1);

		TreeSet<CyroLiaMarker> markers2 = new TreeSet<CyroLiaMarker>();

		markers2.add(new CyroLiaMarker(40.2));
		markers2.add(new CyroLiaMarker(33.4));
		markers2.add(new CyroLiaMarker(48.4));
		markers2.add(new CyroLiaMarker(20.5));
		markers2.add(new CyroLiaMarker(91.3));
		markers2.add(new CyroLiaMarker(46.5));
		markers2.add(new CyroLiaMarker(45.2));
		markers2.add(new CyroLiaMarker(47.3));
		markers2.add(new CyroLiaMarker(9.6));				
		markers2.add(new CyroLiaMarker(94.7));


		CyroLiaChromosome chr2 = new CyroLiaChromosome("", 100.0, markers2);


		ArrayList<CyroLiaChromosome> chrs = new ArrayList<>();
		chrs.add(chr1);
		chrs.add(chr2);

		//solution size, the number of markers selected
		int solutionSize = 3;


		//search parameter the following parameters must be given....
		int maxSearchTime = 500;		// max total runtime in milliseconds
		int timeWithoutImprovement = 200;		// max idle runtime (i.e. runtime without improvements of current best solution) in milliseconds
		int maxNumberSteps = 1000000;		// maximum number of iterations (i.e. algorithm stops after a number of basic SLS iterations that is equal to this number)

		double  initialTemperatureMS = 5.0;	//initial acceptance temperature - Metropolis

		int numberProcessorsPT = 6;			//number of processors - Parallel tempering
		double finalTemperaturePT = 0.001;  //final temperature - Parallel tempering
		double initialTemperaturePT = 9.0;	//initial temperature - Parallel tempering


		//create problem instance
		inputData = new CyroLiaData(chrs);
		problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);

		//create search
		searchTerminationCriteria = new SearchParameters(maxSearchTime, timeWithoutImprovement, maxNumberSteps);
		MSSearchData = new MSSearchParameters(searchTerminationCriteria, initialTemperatureMS);
		RDSearchData = new RDSearchParameters(searchTerminationCriteria);
		PTSearchData = new PTSearchParameters(searchTerminationCriteria, numberProcessorsPT, finalTemperaturePT, initialTemperaturePT);

	}

	public class CyroLiaSearchProgress implements SearchListener<Solution> {

		@Override
		public void newBestSolution(
				Search search,
				Solution newBestSolution,
				Evaluation newBestSolutionEvaluation,
				Validation newBestSolutionValidation) {
			System.out.println(" >>> New best solution - " 
					+ newBestSolution + " with attainment value " + newBestSolutionEvaluation);
		}

	}

	/*testSearch with Random Descent (could be changed to MS or PT in order to test also that there is no problem there*/
	@Test
	public void testSearch() throws FactoryException {

		new CyroLiaFactory();


		Search<SubsetSolution> search = CyroLiaFactory.createSearch(problemParameters, RDSearchData);
		// create search with search data and problem with problem data
		search.addSearchListener(new CyroLiaSearchProgress());

		//start search
		search.start();

		// print results of search
		System.out.println("Total search run time: " + search.getRuntime() + " ms; "
				+ "Total number of moves: " + search.getSteps() + "; "
				+ "Best solution found after " + (search.getRuntime() - search.getTimeWithoutImprovement())
				+ " ms");
		System.out.println("Best found solution - IDs: " + search.getBestSolution());
		System.out.println("Best found solution - Objective evaluation: " + search.getBestSolutionEvaluation());
		// The solution size of 3 given to SingleSubsetProblemParameters is exact, so the search
		// returns neither fewer nor more IDs.
		assertEquals(3, search.getBestSolution().getNumSelectedIDs());
		// the Javadoc formula by hand, on the sorted positions of both chromosomes (IDs 0-9 and 10-19)
		double[] sorted = {13.5, 13.9, 26.8, 26.9, 37.2, 38.0, 40.4, 76.4, 77.3, 77.9, 9.6, 20.5, 33.4, 40.2, 45.2, 46.5, 47.3, 48.4, 91.3, 94.7};
		double sum = 0.0, previous = 0.0;
		// IDs follow the sorted positions, so a running "previous" position gives each gap between
		// consecutive selected markers.
		for(int id = 0; id < 20; id++){
			if(search.getBestSolution().getSelectedIDs().contains(id)){
				// The first selected marker of a chromosome is measured from its start, because
				// previous is reset to 0.0.
				sum += Math.pow(sorted[id] - previous, 2);
				previous = sorted[id];
			}
			// IDs 9 and 19 close the two chromosomes. The gap to the end at 100.0 is added, and
			// previous returns to 0.0 so the next chromosome starts from its own origin. A
			// chromosome with no selected marker adds 100^2.
			if(id == 9 || id == 19){
				sum += Math.pow(100.0 - previous, 2);
				previous = 0.0;
			}
		}
		// The 3 is the solution size and the 200.0 is the combined chromosome length, as in the
		// testObjective example.
		assertEquals(Math.sqrt(3 * sum) / 200.0, search.getBestSolutionEvaluation().getValue(), 1e-9);
	}

	@Test
	public void testObjective() {
		TreeSet<CyroLiaMarker> markers1 = new TreeSet<>(Arrays.asList(new CyroLiaMarker(9), new CyroLiaMarker(2), new CyroLiaMarker(5)));
		TreeSet<CyroLiaMarker> markers2 = new TreeSet<>(Arrays.asList(new CyroLiaMarker(5)));
		CyroLiaData data = new CyroLiaData(Arrays.asList(new CyroLiaChromosome("1", 10, markers1), new CyroLiaChromosome("2", 10, markers2)));
		// markers 2 and 9 of the first chromosome: sqrt(2 * (2^2 + 7^2 + 1^2 + 10^2)) / 20
		SubsetSolution solution = new SubsetSolution(data.getIDs(), new HashSet<>(Arrays.asList(0, 2)));
		// With 2 selected markers and 20 total length: 4 + 49 + 1 + 100 = 154, and 2 * 154 = 308.
		assertEquals(Math.sqrt(308) / 20, objective.evaluate(solution, data).getValue(), 1e-9);
	}

	@Test
	public void testSearchFixedIDs() throws FactoryException {
		// IDs 0 and 19 are the first marker of the first chromosome and the last of the second.
		// Both must stay selected through every move.
		CyroLiaData data = new CyroLiaData(inputData.getChromosomes(), new int[]{0, 19});
		SingleSubsetProblemParameters parameters = new SingleSubsetProblemParameters(data, 3);
		Search<SubsetSolution>[] searches = new Search[]{CyroLiaFactory.createSearch(parameters, MSSearchData),
				CyroLiaFactory.createSearch(parameters, PTSearchData)};
		for(Search<SubsetSolution> search : searches){
			search.start();
			// The best solution is read after dispose, so it has to stay available once the search
			// is disposed.
			search.dispose();
			assertEquals(3, search.getBestSolution().getNumSelectedIDs());
			assertTrue(search.getBestSolution().getSelectedIDs().containsAll(Arrays.asList(0, 19)));
		}
	}

	@Test(expected = FactoryException.class)
	public void testWrongData() throws FactoryException {
		// A bare chromosome list is accepted by the parameters, but the factory must reject it
		// because it is not CyroLiaData.
		CyroLiaFactory.createSearch(new SingleSubsetProblemParameters(inputData.getChromosomes(), 3), MSSearchData);
	}
}

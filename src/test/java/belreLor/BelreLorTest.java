package belreLor;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.sol.Solution;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.listeners.SearchListener;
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

        double[] subObjectiveWeights = {0.5, 0.5};

        //search termination criteria and initial algorithm parameters
        int maxSearchTime = 1000; //milliseconds
        int timeWithoutImprovement = 50; //milliseconds
        int maxNumberSteps = 1000;
        double initialTemperatureMS = 5.0;
        int numberProcessorsPT = 6;
        double finalTemperaturePT = 0.001;
        double initialTemperaturePT = 5.0;
        
        //setup paramater classes for the search
        inputData = new BelreLorData(phenotypeEnvironmentScoresNormalised, subObjectiveWeights);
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
        System.out.println("Best found solution - Java: " + search.getBestSolution().getIndividuals());
        System.out.println("Best found solution - R: " + Arrays.toString(inputData.getEntries(search.getBestSolution().getIndividuals())));
        System.out.println("Best found solution - Objective evaluation: " + search.getBestSolutionEvaluation());
    }
}

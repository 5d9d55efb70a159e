package velnoRa;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Arrays;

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

        double[][] crossingCombinationsPopulationSizes = new double[][]{{1.0, 1.0, 2.0, 67.0},
                {2.0, 1.0, 3.0, 49.0}, {3.0, 1.0, 4.0, 47.0}, {4.0, 2.0, 3.0, 69.0},
                {5.0, 2.0, 4.0, 69.0}, {6.0, 3.0, 4.0, 49.0}};
        int totalNumberCrossesBudget = 300;
        double[][] GMatrix = new double[][]{{1.8, 0.6, 0.4, 0.3},
                {0.6, 1.9, 0.5, 0.35}, {0.4, 0.5, 1.85, 0.55}, {0.3, 0.35, 0.55, 1.95}};

        int ICObjectiveMaximisation = 0;

        int solutionSize = 2;
        inputData = new VelnoRaData(crossingCombinationsPopulationSizes, totalNumberCrossesBudget, GMatrix,
                ICObjectiveMaximisation);
        problemParameters = new SingleSubsetProblemParameters(inputData, solutionSize);

        int maximumSearchTime = 500;
        int timeWithoutImprovement = 200;
        int maxNumberSteps = 1000000;
        double initialTemperature = 20;

        objective = new VelnoRaObjectiveMax();
        constraint = new VelnoRaConstraint();

        searchTerminationCriteria = new SearchParameters(maximumSearchTime,timeWithoutImprovement,maxNumberSteps);
        MSSearchData = new MSSearchParameters(searchTerminationCriteria,initialTemperature);

    }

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
        search.start();
        System.out.println("Search run time: " + search.getRuntime()); // total search time
        System.out.println("Best solution found after "+ (search.getRuntime()-search.getTimeWithoutImprovement()) +" ms");  // time to find best solution
        System.out.println("Best solution IDs (Java): "+ search.getBestSolution().getSelectedIDs());
        System.out.println("Best solution IDs (R): "+Arrays.toString(inputData.getGapdIdsR(search.getBestSolution().getSelectedIDs())));
        System.out.println("Best solution Objective score: "+ search.getBestSolutionEvaluation());
        System.out.println("Best solution Total number progenies: " + inputData.getGapdSolutionTotalNumberProgenies(search.getBestSolution().getSelectedIDs()));
        System.out.println("Number feasible moves: " + constraint.getNumberFeasibleSolutions());
        System.out.println("Number infeasible moves: " + constraint.getNumberInfeasibleSolutions());

    }
}

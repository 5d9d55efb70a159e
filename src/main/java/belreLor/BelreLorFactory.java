package belreLor;

import dratenix.AbstractFactory;
import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.ProblemParameters;
import dratenix.SearchParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jamesframework.core.problems.GenericProblem;
import org.jamesframework.core.problems.Problem;
import org.jamesframework.core.problems.sol.RandomSolutionGenerator;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.algo.ParallelTempering;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;

/**
 * Factory creating search instances for Environment Unraveled Genotype problem, used to select the optimal order
 * of individuals in the environmental unraveled genotype matrix.
 */
public class BelreLorFactory extends AbstractFactory<ProblemParameters, SearchParameters> {

    /**
     * Builds a Metropolis search over orderings of the individuals. The data type is checked
     * before the cast so a wrong type gives a FactoryException, not a ClassCastException.
     */
    public static Search createSearch(BelreLorProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException {
        //will thow an exception if problemparams not correct type for this problem
        if (!(problemparameters.getProblemData() instanceof BelreLorData)) {
            throw new FactoryException("Data must be type BelreLorData, but was : " + problemparameters.getProblemData());
        }

        //get data object for this problem from the problemparams
        BelreLorData problemData = (BelreLorData) problemparameters.getProblemData();

        //get search data from MSsearchParameters to generate the stopping criteria
        SearchParameters searchData = MSsearchparameters.getSearchData();

        //create objective
        BelreLorObjective obj = new BelreLorObjective();

        //create random generator function
        RandomSolutionGenerator<BelreLorSolution, BelreLorData> rsg
                = (r, d) -> {
                    //generate a random set
                    List<Integer> entries = new ArrayList<>();
                    // Reads the count from the captured problemData, not the generator's d
                    // argument. The list holds each index from 0 to count-1 exactly once, and is
                    // empty when there are no individuals.
                    for (int i = 0; i < problemData.getNumberIndividuals(); i++) {
                        entries.add(i);
                    }
                    // Shuffling with the search's own Random r makes the start order follow the
                    // search's random state rather than a separate generator.
                    Collections.shuffle(entries, r);

                    //create solution
                    return new BelreLorSolution(entries);
                };

        //generate problem object
        Problem<BelreLorSolution> belreLorProblem = new GenericProblem<>(problemData, obj, rsg);

        // The Metropolis search runs at this one fixed temperature.
        double initialTemperature = MSsearchparameters.getInitialTemperature();

        // create a Metropolis Search to solve the env genotype problem
        MetropolisSearch<BelreLorSolution> search = new MetropolisSearch<>(belreLorProblem,
                new BelreLorNeighbourhood(), initialTemperature);

        //add stopping criteria
        search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
        // A JAMES search stops as soon as any one of its stop criteria is met, so whichever limit
        // is reached first ends the run. Both time limits are read as milliseconds.
        search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
        search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

        return search;
    }

    /**
     * Parallel tempering variant with the same data check, generator and stop criteria as the
     * Metropolis version.
     */
    public static Search createSearch(BelreLorProblemParameters problemparameters, PTSearchParameters PTsearchparameters) throws FactoryException {
        //will thow an exception if problemparams not correct type for this problem
        if (!(problemparameters.getProblemData() instanceof BelreLorData)) {
            throw new FactoryException("Data must be type BelreLorData, but was : " + problemparameters.getProblemData());
        }

        //get data object for this problem from the problemparams
        BelreLorData problemData = (BelreLorData) problemparameters.getProblemData();

        //get search data from PTsearchParameters to generate the stopping criteria
        SearchParameters searchData = PTsearchparameters.getSearchData();

        //create objective
        BelreLorObjective obj = new BelreLorObjective();

        //create random generator function
        RandomSolutionGenerator<BelreLorSolution, BelreLorData> rsg
                = (r, d) -> {
                    //generate a random set
                    List<Integer> entries = new ArrayList<>();
                    for (int i = 0; i < problemData.getNumberIndividuals(); i++) {
                        entries.add(i);
                    }
                    Collections.shuffle(entries, r);

                    //create solution
                    return new BelreLorSolution(entries);
                };

        //generate problem object
        Problem<BelreLorSolution> belreLorProblem = new GenericProblem<>(problemData, obj, rsg);

        // Passed as the replica count. The constructor takes the lowest temperature before the
        // highest, so finalTemperature goes in that slot and initialTemperature in the last.
        int numberProcessors = PTsearchparameters.getNumberProcessors();
        double finalTemperature = PTsearchparameters.getFinalTemperature();
        double initialTemperature = PTsearchparameters.getInitialTemperature();

        // create a Parallel Tempering Search to solve the env genotype problem
        ParallelTempering<BelreLorSolution> search = new ParallelTempering<>(belreLorProblem,
                new BelreLorNeighbourhood(), numberProcessors, finalTemperature, initialTemperature);

        //add stopping criteria
        search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
        search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
        search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

        return search;
    }

}

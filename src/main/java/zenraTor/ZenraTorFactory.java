/*
 * Builds a Metropolis search that picks a fixed-size subset of crossing combinations from
 * ZenraTorData, maximising the value that ZenraTorObjective takes from getLTGeneticGain. It
 * follows the same steps as the maximising path of the VelnoRa factory: a type check, a mandatory
 * constraint, a start that always selects the smallest population sizes, single-swap moves and
 * three stop criteria. The search is returned unstarted.
 */
package zenraTor;

import dratenix.AbstractFactory;
import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.ProblemParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.jamesframework.core.problems.sol.RandomSolutionGenerator;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;
import org.jamesframework.core.subset.SubsetProblem;
import org.jamesframework.core.subset.SubsetSolution;
import org.jamesframework.core.subset.neigh.SingleSwapNeighbourhood;

public class ZenraTorFactory extends AbstractFactory<ProblemParameters,SearchParameters> {
    @SuppressWarnings("unchecked")
    public static Search createCombinedSearch(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException
    {
        // Anything other than ZenraTorData, such as the String passed in the tests, raises
        // FactoryException before the cast.
        if(!(problemparameters.getProblemData() instanceof ZenraTorData)){
            throw new FactoryException("Data must be type ZenraTorData, but was : "+problemparameters.getProblemData());
        }

        ZenraTorData problemData = (ZenraTorData) problemparameters.getProblemData();
        SearchParameters searchData = MSsearchparameters.getSearchData();
        ZenraTorObjective obj = new ZenraTorObjective();
        ZenraTorConstraint constraint = new ZenraTorConstraint();

        // Clear the counts from the last set of runs
        constraint.clearCount();

        // create the problem
        SubsetProblem<ZenraTorData> problem = new SubsetProblem<>(problemData,obj,problemparameters.getFixedSubsetSize());

        // set the initial solution
        RandomSolutionGenerator<? extends SubsetSolution, ? super ZenraTorData> defaultRndSolGen =
                problem.getRandomSolutionGenerator();
        // The default generator only supplies a solution over the full ID set; that solution is
        // cleared and refilled, so every call returns the same subset and the random source r does
        // not change it.
        problem.setRandomSolutionGenerator((r, d) -> {
            SubsetSolution sol = defaultRndSolGen.create(r, d);
            sol.deselectAll();
            Vector<Integer> vecCrossingCombinationsPopulationSizes = new Vector<>(problemData.getNumberCrossingCombinations());
            Vector<Integer> vecCrossingCombinationsPopulationSizesSorted = new Vector<>(problemData.getNumberCrossingCombinations());
            for(int i = 0; i<problemData.getNumberCrossingCombinations(); i++){
                vecCrossingCombinationsPopulationSizes.add(i, problemData.getCrossingCombinationsPopulationSizes()[i][3]);
                vecCrossingCombinationsPopulationSizesSorted.add(i, problemData.getCrossingCombinationsPopulationSizes()[i][3]);
            }

            //sort so the initial solution selects the smallest populations
            Collections.sort(vecCrossingCombinationsPopulationSizesSorted);

            // With the test sizes 67, 49, 47, 69, 69, 49 and a subset of three, this loop selects
            // positions 2, 1 and 5; marking each matched entry with -1 is what lets indexOf reach
            // the second 49. A subset size larger than the number of rows makes get throw
            // ArrayIndexOutOfBoundsException.
            for(int i=0; i<problemparameters.getFixedSubsetSize(); i++){
                int populationSize  = vecCrossingCombinationsPopulationSizesSorted.get(i);
                int populationSizeIndex = vecCrossingCombinationsPopulationSizes.indexOf(populationSize);
                vecCrossingCombinationsPopulationSizes.set(populationSizeIndex, -1);  // update vector then select index
                sol.select(populationSizeIndex);
            }
            System.out.println("Initial solution: " + sol);
            return sol;
        });

        //set constraints
        problem.addMandatoryConstraint(constraint);

        double initialTemperature = MSsearchparameters.getInitialTemperature();
        // A single swap trades one selected ID for an unselected one and so keeps exactly the
        // fixed subset size; the temperature governs how often worse moves are accepted.
        MetropolisSearch<SubsetSolution> search = new MetropolisSearch<>( problem, new SingleSwapNeighbourhood(),
                initialTemperature);

        // Whichever criterion is met first ends the run; both time limits are read as
        // milliseconds.
        search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
        search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
        search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

        return search;
    }
}

/*
 * Builds a JAMES Metropolis search that picks a fixed number of crossing combinations from
 * IxleRixData, maximising IxleRixObjective under IxleRixConstraint. createMAFSearch checks the
 * data type and builds a SubsetProblem with the requested subset size. It then replaces the
 * problem's random solution generator with one that seeds the smallest-population combinations,
 * adds the constraint, and attaches a single-swap neighbourhood, a temperature and three stopping
 * criteria. The caller must start the returned search.
 */
package ixleRix;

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

/*
 * Factory class creating objective, constraint, search and problem instance.
 */

public class IxleRixFactory extends AbstractFactory<ProblemParameters, SearchParameters> {

    public static Search createMAFSearch(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException {
        
        // Check type input data
        if (!(problemparameters.getProblemData() instanceof IxleRixData)) {
            // Thrown before anything is built, so data of the wrong type, such as a String, never
            // reaches the cast below.
            throw new FactoryException("Data must be type IxleRixData, but was : " + problemparameters.getProblemData());
        }        
        IxleRixData problemData = (IxleRixData) problemparameters.getProblemData();
        SearchParameters searchData = MSsearchparameters.getSearchData();
               
        // Objective
        IxleRixObjective obj = new IxleRixObjective();
        
        // Constraints
        final IxleRixConstraint constraint = new IxleRixConstraint();
        constraint.clearCount();
        // Define problem instance (objective + constraints)
        SubsetProblem<IxleRixData> problem = new SubsetProblem<IxleRixData>(problemData, obj, problemparameters.getFixedSubsetSize());

        // Get the default Random Solution generator
        final RandomSolutionGenerator<? extends SubsetSolution, ? super IxleRixData> defaultRndSolGen = problem.getRandomSolutionGenerator();
        // Redefined the random solution generator
        problem.setRandomSolutionGenerator((r, d) -> {
            // The default generator is used only to get a solution over the data's IDs; its random
            // selection is cleared right after, so the seed is deterministic.
            final SubsetSolution sol = defaultRndSolGen.create(r, d);

            // Deselect all, start from an empty solution
            sol.deselectAll();
            
            // Define vectors to find the crossing combinations with the smallest population sizes
            Vector<Integer> vecCrossingCombinationsPopulationSizes = new Vector<Integer>(problemData.getNumberCrossingCombinations());
            // The constructor argument is only a capacity; add(i, ...) with i equal to the current
            // size appends, giving one entry per combination in index order.
            Vector<Integer> vecCrossingCombinationsPopulationSizesSorted = new Vector<Integer>(problemData.getNumberCrossingCombinations());
            
            for (int i=0; i<problemData.getNumberCrossingCombinations(); i++)
            {
                // Column 3 of each row holds its population size; the first vector keeps index
                // order so a size can be mapped back to its combination ID, and the second is
                // sorted.
                vecCrossingCombinationsPopulationSizes.add(i, problemData.getCrossingCombinationsPopulationSizes()[i][3]);
                vecCrossingCombinationsPopulationSizesSorted.add(i, problemData.getCrossingCombinationsPopulationSizes()[i][3]);
            }
            // Sort the vector containing the crossing combinations population sizes (ascending)
            Collections.sort(vecCrossingCombinationsPopulationSizesSorted);
            // Add the crossing combinations with the smallest population sizes
            for (int i=0; i<problemparameters.getFixedSubsetSize(); i++)
            {
                // Takes the i-th smallest size and finds the first unused combination that has it.
                // With sizes 67, 49, 47, 69, 69, 49 and a subset size of 2, indices 2 then 1 are
                // selected. Writing -1 into a used slot makes a repeated size such as 49 map to
                // its next occurrence. A subset size above the number of combinations makes get
                // throw.
                int populationSize = vecCrossingCombinationsPopulationSizesSorted.get(i);
                int populationSizeIndex = vecCrossingCombinationsPopulationSizes.indexOf(populationSize);
                // To be sure the solution population size is used only once
                vecCrossingCombinationsPopulationSizes.set(populationSizeIndex, -1);
                sol.select(populationSizeIndex);
            }
            
            System.out.println("Initial solution: "+ sol);
            return sol;
        });
        
        // Add mandatory constraint
        problem.addMandatoryConstraint(constraint);
        
        // Get initial temperature
        double initialTemperature = MSsearchparameters.getInitialTemperature();
        // Search
        Search<SubsetSolution> search = new MetropolisSearch<>(problem, new SingleSwapNeighbourhood(), initialTemperature);
        // No current solution is set, so the search starts from the generator above; it stops at
        // whichever limit is hit first.
        search.addStopCriterion(
                new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS)
        );
        search.addStopCriterion(
                new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS)
        );
        search.addStopCriterion(
                new MaxSteps(searchData.getMaximumNumberSteps())
        );            
        
        return search;
    }
}

package evdeRa;

import dratenix.AbstractFactory;
import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.ProblemParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.concurrent.TimeUnit;

import org.jamesframework.core.problems.sol.RandomSolutionGenerator;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.algo.ParallelTempering;
import org.jamesframework.core.search.algo.RandomDescent;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;
import org.jamesframework.core.subset.SubsetProblem;
import org.jamesframework.core.subset.SubsetSolution;
import org.jamesframework.core.subset.neigh.SingleSwapNeighbourhood;
import org.jamesframework.core.util.SetUtilities;

/**
* ObsBlender factory implements the {@link AbstractFactory} for the {@link ObsBlender} problem.
 * <p>
 * The searches are built from the {@link ObsData} cast from the problem parameters data, which defines
 * the objective and constraint functions, and parent offspring choice (inclusion set).
* 
* <p>
* The ObsBlender makes use of three different search methods: metropolis search ({@link MetropolisSearch}), 
* random descent ({@link RandomDescent}) and parallel tempering ({@link ParallelTempering}).
* These methods are stochastic approaches for optimisation problems, used here to find the most beneficial offspring subset.
*
*/
public class ObsFactory extends AbstractFactory<ProblemParameters, SearchParameters> {
	
	/**
	 * This method creates the search, in this case, metropolis search, but can be used for any other search when coded accordingly.
	 * If an inclusion set is given, it is enforced through a mandatory constraint and a random solution generator
	 * that always selects the inclusion set elements.
	 *
	 * @param problemparameters problem parameters with all data needed to build the Obs problem
	 * @param MSsearchparameters parameters for metropolis search see {@link MSSearchParameters}
	 * @return fully built problem in the form of a {@link Search} problem
	 * @throws FactoryException if the data is not set or if it cannot be casted to ObsData
	 * 
	 * @see MetropolisSearch
	 * @see ParallelTempering
	 * @see RandomDescent
	 * @see SingleSwapNeighbourhood
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException{
		
		// ObsData data is an instance of ProblemParameter class
        if (!(problemparameters.getProblemData() instanceof ObsData)) {
            // A null problem data also fails the instanceof test, so it is reported here instead
            // of failing at the cast.
            throw new FactoryException("Data must be type ObsData, but was : " + problemparameters.getProblemData());
        }
        
        // Cast ProblemData to ObsData class
        ObsData problemData = (ObsData) problemparameters.getProblemData();
		// All three stop criteria below read from this object, and the search halts as soon as any
		// one of them is met.
		SearchParameters searchData = MSsearchparameters.getSearchData();

		// Create objective
		ObsObjective obj = new ObsObjective();
		
		// Create mandatory constraint
		ObsConstraint constraint = new ObsConstraint();

		// Create default subset problem
		SubsetProblem<ObsData> problem = new SubsetProblem<ObsData>(problemData, obj, problemparameters.getFixedSubsetSize());
		
		// If some inclusion set is specified
		if(problemData.getInclusionSet() != null){
			// Add constraint
			problem.addMandatoryConstraint(constraint);
		}

		// Set random solution generator to take into account the inclusion set
		RandomSolutionGenerator<? extends SubsetSolution, ? super ObsData> defaultRndSolGen = problem.getRandomSolutionGenerator();
		// The default generator is wrapped rather than replaced, so each solution still comes from
		// the problem's own data. The lambda captures problemData and problemparameters, so later
		// changes to them affect every later solution.
		problem.setRandomSolutionGenerator((r, d) -> {
            // The default solution already holds a full fixed-size random selection. When an
            // inclusion set exists it is cleared first, so the inclusion elements are not added on
            // top of it and the size is not overshot.
            SubsetSolution sol = defaultRndSolGen.create(r, d);
            // The inclusion set is read again on every call, whereas the mandatory constraint
            // above is added only once, when the problem is built.
            if(problemData.getInclusionSet() != null){
                // First deselect incompatible selections from the default solution generated
				sol.deselectAll();
				
				// Now add manually the inclusion set elements
				int[] inclusionSet = problemData.getInclusionSet();
				// A duplicate ID in the inclusion set is selected only once. The finished solution
				// then falls short of the fixed size by one per duplicate.
				for (int k = 0; k < inclusionSet.length; k++) {
					sol.select(inclusionSet[k]);
				}
				
				// Finally, complete the solution with additional random selections until reaching feasible size
				int unconstrainedSlots = (problemparameters.getFixedSubsetSize() - inclusionSet.length);
				// Random picks come only from IDs still unselected, so inclusion elements are
				// never drawn twice. For a fixed size of 10 and an inclusion set of 3, this adds 7
				// random IDs. The inclusion set must not be larger than the fixed size, or the
				// slot count turns negative.
				sol.selectAll(SetUtilities.getRandomSubset(sol.getUnselectedIDs(), unconstrainedSlots, r));
            }
            // Without an inclusion set, the default fixed-size random solution is returned
            // unchanged.
            return sol;
        });
		
		// OPTIONAL: initial temperature
		double initialTemperature = MSsearchparameters.getInitialTemperature();
			
		// Create metropolis search with single swap neighbourhood, starting from random solution
		MetropolisSearch<SubsetSolution> search = new MetropolisSearch<>(problem, new SingleSwapNeighbourhood(), initialTemperature);
		
		// OPTIONAL: set time-limit
		search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set time without improvement
		search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set maximum number of steps
		search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

		// Return search
		return search;
	}
	
	/**
	 * This method creates the search, in this case, random descent, but can be used for any other search when coded accordingly.
	 * If an inclusion set is given, it is enforced through a mandatory constraint and a random solution generator
	 * that always selects the inclusion set elements.
	 *
	 * @param problemparameters problem parameters with all data needed to build the Obs problem
	 * @param RDsearchparameters parameters for random descent see {@link RDSearchParameters}
	 * @return fully built problem in the form of a {@link Search} problem
	 * @throws FactoryException if the data is not set or if it cannot be casted to ObsData
	 * 
	 * @see MetropolisSearch
	 * @see ParallelTempering
	 * @see RandomDescent
	 * @see SingleSwapNeighbourhood
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, RDSearchParameters RDsearchparameters) throws FactoryException{
		
		// ObsData data is an instance of ProblemParameter class
        if (!(problemparameters.getProblemData() instanceof ObsData)) {
            // A null problem data also lands here, because instanceof is false for null.
            throw new FactoryException("Data must be type ObsData, but was : " + problemparameters.getProblemData());
        }
        
        // Cast ProblemData to ObsData class
        ObsData problemData = (ObsData) problemparameters.getProblemData();
		// All three stop criteria read from this object, and whichever is met first ends the
		// search.
		SearchParameters searchData = RDsearchparameters.getSearchData();

		// Create objective
		ObsObjective obj = new ObsObjective();
		
		// Create mandatory constraint
		ObsConstraint constraint = new ObsConstraint();

		// Create default subset problem
		SubsetProblem<ObsData> problem = new SubsetProblem<ObsData>(problemData, obj, problemparameters.getFixedSubsetSize());
		
		// If some inclusion set is specified
		if(problemData.getInclusionSet() != null){
			// Add constraint
			problem.addMandatoryConstraint(constraint);
		}

		// Set random solution generator to take into account the inclusion set
		RandomSolutionGenerator<? extends SubsetSolution, ? super ObsData> defaultRndSolGen = problem.getRandomSolutionGenerator();
		// Same wrapped generator as in the metropolis variant. Random descent starts from one such
		// solution and keeps only improving swaps, and a swap never changes the subset size.
		problem.setRandomSolutionGenerator((r, d) -> {
            SubsetSolution sol = defaultRndSolGen.create(r, d);
            if(problemData.getInclusionSet() != null){
                // First deselect incompatible selections from the default solution generated
				sol.deselectAll();
				
				// Now add manually the inclusion set elements
				int[] inclusionSet = problemData.getInclusionSet();
				for (int k = 0; k < inclusionSet.length; k++) {
					sol.select(inclusionSet[k]);
				}
				
				// Finally, complete the solution with additional random selections until reaching feasible size
				int unconstrainedSlots = (problemparameters.getFixedSubsetSize() - inclusionSet.length);
				// As in the metropolis variant, the inclusion set must not exceed the fixed size.
				sol.selectAll(SetUtilities.getRandomSubset(sol.getUnselectedIDs(), unconstrainedSlots, r));
            }
            return sol;
        });
			
		// Create random descent search with single swap neighbourhood, starting from random solution
		RandomDescent<SubsetSolution> search = new RandomDescent<>(problem, new SingleSwapNeighbourhood());
		
		// OPTIONAL: set time-limit
		search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set time without improvement
		search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set maximum number of steps
		search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

		// Return search
		return search;
	}
	
	/**
	 * This method creates the search, in this case, parallel tempering, but can be used for any other search when coded accordingly.
	 * If an inclusion set is given, it is enforced through a mandatory constraint and a random solution generator
	 * that always selects the inclusion set elements.
	 *
	 * @param problemparameters problem parameters with all data needed to build the Obs problem
	 * @param PTsearchparameters parameters for parallel tempering see {@link PTSearchParameters}
	 * @return fully built problem in the form of a {@link Search} problem
	 * @throws FactoryException if the data is not set or if it cannot be casted to ObsData
	 * 
	 * @see MetropolisSearch
	 * @see ParallelTempering
	 * @see RandomDescent
	 * @see SingleSwapNeighbourhood
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, PTSearchParameters PTsearchparameters) throws FactoryException{
		
		// ObsData data is an instance of ProblemParameter class
        if (!(problemparameters.getProblemData() instanceof ObsData)) {
            // A null problem data also lands here, because instanceof is false for null.
            throw new FactoryException("Data must be type ObsData, but was : " + problemparameters.getProblemData());
        }
        
        // Cast ProblemData to ObsData class
        ObsData problemData = (ObsData) problemparameters.getProblemData();
		// All three stop criteria read from this object, and whichever is met first ends the
		// search.
		SearchParameters searchData = PTsearchparameters.getSearchData();

		// Create objective
		ObsObjective obj = new ObsObjective();
		
		// Create mandatory constraint
		ObsConstraint constraint = new ObsConstraint();

		// Create default subset problem
		SubsetProblem<ObsData> problem = new SubsetProblem<ObsData>(problemData, obj, problemparameters.getFixedSubsetSize());
		
		// If some inclusion set is specified
		if(problemData.getInclusionSet() != null){
			// Add constraint
			problem.addMandatoryConstraint(constraint);
		}

		// Set random solution generator to take into account the inclusion set
		RandomSolutionGenerator<? extends SubsetSolution, ? super ObsData> defaultRndSolGen = problem.getRandomSolutionGenerator();
		// Same wrapped generator as in the metropolis variant. Every replica starts from a
		// solution built this way.
		problem.setRandomSolutionGenerator((r, d) -> {
            SubsetSolution sol = defaultRndSolGen.create(r, d);
            if(problemData.getInclusionSet() != null){
                // First deselect incompatible selections from the default solution generated
				sol.deselectAll();
				
				// Now add manually the inclusion set elements
				int[] inclusionSet = problemData.getInclusionSet();
				for (int k = 0; k < inclusionSet.length; k++) {
					sol.select(inclusionSet[k]);
				}
				
				// Finally, complete the solution with additional random selections until reaching feasible size
				int unconstrainedSlots = (problemparameters.getFixedSubsetSize() - inclusionSet.length);
				// As in the metropolis variant, the inclusion set must not exceed the fixed size.
				sol.selectAll(SetUtilities.getRandomSubset(sol.getUnselectedIDs(), unconstrainedSlots, r));
            }
            return sol;
        });
		
		// OPTIONAL: number of processors, final temperature, and initial temperature
		int numberProcessors = PTsearchparameters.getNumberProcessors();
		// ParallelTempering takes the replica count first, then the minimum and maximum
		// temperature. So numberProcessors sets how many replicas run, the final temperature is
		// the lower bound and the initial temperature is the upper bound.
		double finalTemperature = PTsearchparameters.getFinalTemperature();
		double initialTemperature = PTsearchparameters.getInitialTemperature();
		
		// Create parallel tempering search with single swap neighbourhood
		ParallelTempering<SubsetSolution> search = new ParallelTempering<>(problem, new SingleSwapNeighbourhood(), numberProcessors, finalTemperature, initialTemperature);
		
		// OPTIONAL: set time-limit
		search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set time without improvement
		search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		
		// OPTIONAL: set maximum number of steps
		search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));

		// Return search
		return search;
	}
}

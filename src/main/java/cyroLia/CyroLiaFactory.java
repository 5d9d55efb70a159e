package cyroLia;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.PTSearchParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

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

/**
 * Builds JAMES searches over fixed-size subsets with a CyroLiaObjective, one overload per search
 * parameter type; each overload repeats the same setup.
 */
public class CyroLiaFactory {

	/**
	 *
	 * @param problemparameters CyroLiaData - the data object containing problem instance information
	 * 							Integer - the size of the desired small subset
	 * @param MSsearchparameters MSSearchParameters - the data object containing the desired search parameters
	 * @return a search with a MarkerSelectionObjective and a Metropolis Algorithm
	 * @throws FactoryException if the problem data is not of type CyroLiaData
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException{

		// A null problem data also fails instanceof, so it raises FactoryException rather than a
		// NullPointerException.
		if(!(problemparameters.getProblemData() instanceof CyroLiaData))
			throw new FactoryException("Data must be type CyroLiaData, but was : " + problemparameters.getProblemData());
		CyroLiaData problemData = (CyroLiaData) problemparameters.getProblemData();

		SearchParameters searchData = MSsearchparameters.getSearchData();

		// setup search
		CyroLiaObjective obj = new CyroLiaObjective();

		SingleSwapNeighbourhood neighbourhood;
		// Fixed IDs are given to the neighbourhood so that single swaps never add or remove them.
		if(problemData.getFixedIDs().size() > 0) neighbourhood = new SingleSwapNeighbourhood(problemData.getFixedIDs());
		else neighbourhood = new SingleSwapNeighbourhood();

		SubsetProblem<CyroLiaData> problem = new SubsetProblem<>(problemData, obj, problemparameters.getFixedSubsetSize());
		Set<Integer> selectedIDs = new TreeSet<Integer>();

		// The neighbourhood never swaps fixed IDs in, so the starting solution must already hold
		// all of them; the rest of the subset is filled at random.
		if(problemData.getFixedIDs().size() > 0){

			Set<Integer> allIDs = new TreeSet<>(problemData.getIDs());
			selectedIDs.addAll(problemData.getFixedIDs());
			// Only non-fixed IDs remain as candidates, so no ID is drawn twice.
			allIDs.removeAll(selectedIDs);

			// If there are fewer IDs than the subset size, allIDs empties and iter.next() throws
			// NoSuchElementException.
			while(problemparameters.getFixedSubsetSize() > selectedIDs.size()){
				//choose random element from IDs set
				int index = (int) Math.floor((Math.random()*allIDs.size()));
				// TreeSet has no index access, so the iterator is advanced index times and the
				// next element is taken.
				Iterator<Integer> iter = allIDs.iterator();
				for(int i = 0; i < index; i++ ){
					iter.next();
				}
				Integer element = iter.next();
				selectedIDs.add(element);
				allIDs.remove(element);
			}

		}

		double initialTemperature = MSsearchparameters.getInitialTemperature();

		//setup search
		MetropolisSearch<SubsetSolution> search = new MetropolisSearch<>(problem, neighbourhood, initialTemperature);
		// Without fixed IDs, the search keeps the random initial solution it generates itself.
		if(problemData.getFixedIDs().size() > 0) search.setCurrentSolution(new SubsetSolution(problemData.getIDs(), selectedIDs));
		
		// The search stops at whichever of these three criteria is met first; both time limits are
		// in milliseconds.
		search.addStopCriterion(new MaxRuntime(
						searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		
		search.addStopCriterion(new MaxTimeWithoutImprovement(
						searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		
		search.addStopCriterion(new MaxSteps(
						searchData.getMaximumNumberSteps()));

		return search;

	}

	/**
	 *
	 * @param problemparameters CyroLiaData - the data object containing problem instance information
	 * 							Integer - the size of the desired small subset
	 * @param RDsearchparameters RDSearchParameters - the data object containing the desired search parameters
	 * @return a search with a MarkerSelectionObjective and a Random Descent Algorithm (hill-climbing)
	 * @throws FactoryException if the problem data is not of type CyroLiaData
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, RDSearchParameters RDsearchparameters) throws FactoryException{

		if(!(problemparameters.getProblemData() instanceof CyroLiaData))
			throw new FactoryException("Data must be type CyroLiaData, but was : " + problemparameters.getProblemData());
		CyroLiaData problemData = (CyroLiaData) problemparameters.getProblemData();

		SearchParameters searchData = RDsearchparameters.getSearchData();

		// setup search
		CyroLiaObjective obj = new CyroLiaObjective();

		SingleSwapNeighbourhood neighbourhood ;
		// Fixed IDs are kept out of swaps, as in the Metropolis overload.
		if(problemData.getFixedIDs().size() > 0) neighbourhood = new SingleSwapNeighbourhood(problemData.getFixedIDs());
		else neighbourhood = new SingleSwapNeighbourhood();

		SubsetProblem<CyroLiaData> problem = new SubsetProblem<>(problemData, obj, problemparameters.getFixedSubsetSize());
		Set<Integer> selectedIDs = new TreeSet<Integer>();

		// The initial subset holds every fixed ID plus random others, built the same way as in the
		// Metropolis overload.
		if(problemData.getFixedIDs().size() > 0){

			Set<Integer> allIDs = new TreeSet<>(problemData.getIDs());
			selectedIDs.addAll(problemData.getFixedIDs());
			allIDs.removeAll(selectedIDs);

			while(problemparameters.getFixedSubsetSize() > selectedIDs.size()){
				//choose random element from IDs set
				int index = (int) Math.floor((Math.random()*allIDs.size()));
				Iterator<Integer> iter = allIDs.iterator();
				for(int i = 0; i < index; i++ ){
					iter.next();
				}
				Integer element = iter.next();
				selectedIDs.add(element);
				allIDs.remove(element);
			}

		}

		//setup search
		RandomDescent<SubsetSolution> search = new RandomDescent<>(problem, neighbourhood);
		// Random descent only accepts improvements, so the fixed IDs in this start solution stay
		// throughout.
		if(problemData.getFixedIDs().size() > 0) search.setCurrentSolution(new SubsetSolution(problemData.getIDs(), selectedIDs));

		search.addStopCriterion(new MaxRuntime(
						searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		
		search.addStopCriterion(new MaxTimeWithoutImprovement(
						searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		
		search.addStopCriterion(new MaxSteps(
						searchData.getMaximumNumberSteps()));

		return search;

	}

	/**
	 *
	 * @param problemparameters CyroLiaData - the data object containing problem instance information
	 * 							Integer - the size of the desired small subset
	 * @param PTsearchparameters PTSearchParameters - the data object containing the desired search parameters
	 * @return a search with a MarkerSelectionObjective and a Parallel Tempering
	 * @throws FactoryException if the problem data is not of type CyroLiaData
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters,  PTSearchParameters PTsearchparameters) throws FactoryException{

		if(!(problemparameters.getProblemData() instanceof CyroLiaData))
			throw new FactoryException("Data must be type CyroLiaData, but was : " + problemparameters.getProblemData());
		CyroLiaData problemData = (CyroLiaData) problemparameters.getProblemData();

		SearchParameters searchData = PTsearchparameters.getSearchData();

		// setup search
		CyroLiaObjective obj = new CyroLiaObjective();

		SingleSwapNeighbourhood neighbourhood ;
		// Fixed IDs are kept out of swaps, as in the Metropolis overload.
		if(problemData.getFixedIDs().size() > 0) neighbourhood = new SingleSwapNeighbourhood(problemData.getFixedIDs());
		else neighbourhood = new SingleSwapNeighbourhood();

		SubsetProblem<CyroLiaData> problem = new SubsetProblem<>(problemData, obj, problemparameters.getFixedSubsetSize());
		Set<Integer> selectedIDs = new TreeSet<Integer>();

		// The initial subset holds every fixed ID plus random others, built the same way as in the
		// Metropolis overload.
		if(problemData.getFixedIDs().size() > 0){

			Set<Integer> allIDs = new TreeSet<>(problemData.getIDs());
			selectedIDs.addAll(problemData.getFixedIDs());
			allIDs.removeAll(selectedIDs);

			while(problemparameters.getFixedSubsetSize() > selectedIDs.size()){
				//choose random element from IDs set
				int index = (int) Math.floor((Math.random()*allIDs.size()));
				Iterator<Integer> iter = allIDs.iterator();
				for(int i = 0; i < index; i++ ){
					iter.next();
				}
				Integer element = iter.next();
				selectedIDs.add(element);
				allIDs.remove(element);
			}

		}

		// numberProcessors is passed as the replica count; finalTemperature goes in as the minimum
		// temperature and initialTemperature as the maximum.
		int numberProcessors = PTsearchparameters.getNumberProcessors();
		double finalTemperature = PTsearchparameters.getFinalTemperature();
		double initialTemperature = PTsearchparameters.getInitialTemperature();

		//setup search
		ParallelTempering<SubsetSolution> search = new ParallelTempering<>(problem, neighbourhood, numberProcessors, finalTemperature, initialTemperature );
		// The starting solution is only set when there are fixed IDs, as in the other overloads.
		if(problemData.getFixedIDs().size() > 0) search.setCurrentSolution(new SubsetSolution(problemData.getIDs(), selectedIDs));

		search.addStopCriterion(new MaxRuntime(
						searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));

		search.addStopCriterion(new MaxTimeWithoutImprovement(
						searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));

		search.addStopCriterion(new MaxSteps(
						searchData.getMaximumNumberSteps()));

		return search;

	}

}

package briroBex;

import dratenix.AbstractFactory;
import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.MultiSubsetProblem;
import dratenix.MultiSubsetProblemParameters;
import dratenix.MultiSubsetSolution;
import dratenix.PTSearchParameters;
import dratenix.ProblemParameters;
import dratenix.RDSearchParameters;
import dratenix.SearchParameters;
import dratenix.SingleSwapNeighbourhood;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.algo.ParallelTempering;
import org.jamesframework.core.search.algo.RandomDescent;
import org.jamesframework.core.search.neigh.Neighbourhood;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;
import org.jamesframework.ext.search.neigh.CompositeNeighbourhood;

/**
 * Builds searches for the two-pool problem; the overload used is picked at compile time by the
 * type of the search parameters.
 */
public class BriroBexFactory extends AbstractFactory<ProblemParameters, SearchParameters>{
    
    /**
    * Create a Metropolis search for the heterotic pools problem
    * 
    * 
    * @param problemparameters instance of heterotic pools problem 
    * @param MSsearchparameters instance of MS search data
    * @return Metropolis search
    * @throws FactoryException
    */	  
    public static Search createSearch(MultiSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException {
        // Check type input data
        if (!(problemparameters.getProblemData() instanceof BriroBexData)) 
        {   throw new FactoryException("Data must be type BriroBexData, but was : " + problemparameters.getProblemData());
        }                
        BriroBexObjective obj = new BriroBexObjective();
        
        // The cast cannot fail because the instanceof check above throws first.
        BriroBexData problemData = (BriroBexData) problemparameters.getProblemData();
        // Constraints
        BriroBexConstraint constraint = new BriroBexConstraint();     
        
        // Transform input array of integers into arraylist of integers
        List<Integer> subsetSizes = new ArrayList<>();
        // One entry per subset, in subset order; the same list is given for both size arguments of
        // the problem.
        for (int size : problemparameters.getFixedSubsetSizes())
        {   subsetSizes.add(size);
        }
        
        // Get Stopping criteria
        SearchParameters searchData = MSsearchparameters.getSearchData();
        
        // Define problem instance (objective + constraint)
        MultiSubsetProblem<BriroBexData> problem =
                    new MultiSubsetProblem<>(obj, problemData, subsetSizes, subsetSizes);
        
        // As a mandatory constraint, solutions that violate it are not accepted by the search.
        problem.addMandatoryConstraint(constraint);
        
        // get the IDs of the fixed items in subset 1 and subset 2
        Set<Integer> fixedIDs1 = problemData.getFixedIDsSubset1();
        Set<Integer> fixedIDs2 = problemData.getFixedIDsSubset2();        
        
        // Left null when neither subset has fixed items, so the cross swap gets the same "nothing
        // fixed" input as the per-pool swaps.
        Set<Integer> fixedIDsAll = null;
        // Get the complete set of fixed IDs if fixed IDs exist
        if (fixedIDs1 != null || fixedIDs2 != null) 
        {   fixedIDsAll = new HashSet<>();
            // Union of both sets, e.g. {3, 5} and {7} give {3, 5, 7}; an item fixed in either pool
            // must not move across.
            if (fixedIDs1 != null) 
            {   fixedIDsAll.addAll(fixedIDs1);
            }
            if (fixedIDs2 != null) 
            {   fixedIDsAll.addAll(fixedIDs2);
            }
        }
        
        // Define neighbourhood        
        // Composite neighborhood
        // Swap neighborhoods; IDs of pre-selected items excluded from moves if they exist
        List<Neighbourhood<MultiSubsetSolution>> neighs = new ArrayList<>();
        // Weights are parallel to neighs by index; adding a neighbourhood without its weight
        // breaks the pairing.
        List<Double> weights = new ArrayList<>();
        // add SSN pool 1
        neighs.add(new SingleSwapNeighbourhood(1, fixedIDs1));
        // Weights 1, 1 and 2 sum to 4, so the cross-pool swap holds half of the total weight.
        weights.add(1.0);
        // add SSN pool 2
        neighs.add(new SingleSwapNeighbourhood(2, fixedIDs2));
        weights.add(1.0);
        // add CSN, which swaps items between the two subsets (i.e., between the two pools)
        neighs.add(new SingleSwapNeighbourhood(1, 2, fixedIDsAll));
        // Moves items between pools, so it excludes items fixed in either pool, not just one.
        weights.add(2.);

        // get initial temperature
        double initialTemperature = MSsearchparameters.getInitialTemperature();
        // Combine all neighborhoods in one more complex (composite) neighbourhood
        CompositeNeighbourhood<MultiSubsetSolution> neigh = new CompositeNeighbourhood<>(neighs, weights);

        // Search
        MetropolisSearch<MultiSubsetSolution> search = new MetropolisSearch<>(problem, neigh, initialTemperature);
        // Starts from the solution built by the data instead of a random one.
        search.setCurrentSolution(problemData.createInitialSolution());
        
        // Stopping criteria
        search.addStopCriterion(
                new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS)
        );
        // Whichever of the three criteria is met first stops the search; both times are in
        // milliseconds.
        search.addStopCriterion(
                new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS)
        );
        search.addStopCriterion(
                new MaxSteps(searchData.getMaximumNumberSteps())
        );         
       
        // Returned unstarted; the caller runs it.
        return search;
    }
    
    /**
    * Create a Random Descent search for the heterotic pools problem
    * 
    * 
    * @param problemparameters instance of heterotic pools problem 
    * @param RDsearchparameters instance of RD search data
    * @return Random Descent search
    * @throws FactoryException
    */	  
    public static Search createSearch(MultiSubsetProblemParameters problemparameters, RDSearchParameters RDsearchparameters) throws FactoryException {
        // Check type input data
        if (!(problemparameters.getProblemData() instanceof BriroBexData)) 
        {   throw new FactoryException("Data must be type BriroBexData, but was : " + problemparameters.getProblemData());
        }                
        
        // Cast guarded by the instanceof check above.
        BriroBexData problemData = (BriroBexData) problemparameters.getProblemData();
        // Get Stopping criteria
        SearchParameters searchData = RDsearchparameters.getSearchData();         
        
        // Transform input array of integers into arraylist of integers
        List<Integer> subsetSizes = new ArrayList<>();
        for (int size : problemparameters.getFixedSubsetSizes())
        {   subsetSizes.add(size);
        }
        
        // Objective and constraints
        BriroBexObjective obj = new BriroBexObjective();
        BriroBexConstraint constraint = new BriroBexConstraint();
                      
        // Define problem instance (objective + constraint)
        MultiSubsetProblem<BriroBexData> problem =
                    new MultiSubsetProblem<>(obj, problemData, subsetSizes, subsetSizes);
        // Violating solutions are never accepted.
        problem.addMandatoryConstraint(constraint);
     
        // get the IDs of the fixed items in subset 1 and subset 2
        Set<Integer> fixedIDs1 = problemData.getFixedIDsSubset1();
        Set<Integer> fixedIDs2 = problemData.getFixedIDsSubset2();        
        
        // Stays null unless at least one pool has fixed items.
        Set<Integer> fixedIDsAll = null;
        // Get the complete set of fixed IDs if fixed IDs exist
        if (fixedIDs1 != null || fixedIDs2 != null) 
        {   fixedIDsAll = new HashSet<>();
            // Items fixed in either pool are excluded from cross-pool swaps.
            if (fixedIDs1 != null) 
            {   fixedIDsAll.addAll(fixedIDs1);
            }
            if (fixedIDs2 != null) 
            {   fixedIDsAll.addAll(fixedIDs2);
            }
        }
        
        // Define neighbourhood        
        // Composite neighborhood
        // Swap neighborhoods; IDs of pre-selected items excluded from moves if they exist
        List<Neighbourhood<MultiSubsetSolution>> neighs = new ArrayList<>();
        // Same 1, 1, 2 weighting as the Metropolis search, keeping the move mix equal across
        // algorithms.
        List<Double> weights = new ArrayList<>();
        // add SSN pool 1
        neighs.add(new SingleSwapNeighbourhood(1, fixedIDs1));
        weights.add(1.0);
        // add SSN pool 2
        neighs.add(new SingleSwapNeighbourhood(2, fixedIDs2));
        weights.add(1.0);
        // add CSN, which swaps items between the two subsets (i.e., between the two pools)
        neighs.add(new SingleSwapNeighbourhood(1, 2, fixedIDsAll));
        weights.add(2.);
        // Combine all neighborhoods in one more complex (composite) neighbourhood
        CompositeNeighbourhood<MultiSubsetSolution> neigh = new CompositeNeighbourhood<>(neighs, weights);
       
        // Search
        RandomDescent<MultiSubsetSolution> search = new RandomDescent<>(problem, neigh);
        // Set the initial solution
        search.setCurrentSolution(problemData.createInitialSolution());
        
        // Stopping criteria
        search.addStopCriterion(
                new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS)
        );
        // The first criterion met ends the search; times are in milliseconds.
        search.addStopCriterion(
                new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS)
        );
        search.addStopCriterion(
                new MaxSteps(searchData.getMaximumNumberSteps())
        );         
       
        return search;
    }
    
    /**
    * Create a Parallel Tempering search for the heterotic pools problem
    * 
    * 
    * @param problemparameters instance of heterotic pools problem 
    * @param PTsearchparameters instance of PT search data
    * @return Parallel Tempering search
    * @throws FactoryException
    */	  
    public static Search createSearch(MultiSubsetProblemParameters problemparameters, PTSearchParameters PTsearchparameters) throws FactoryException {
        // Check type input data
        if (!(problemparameters.getProblemData() instanceof BriroBexData)) 
        {   throw new FactoryException("Data must be type BriroBexData, but was : " + problemparameters.getProblemData());
        }                
        
        // Cast guarded by the instanceof check above.
        BriroBexData problemData = (BriroBexData) problemparameters.getProblemData();
        // Get Stopping criteria
        SearchParameters searchData = PTsearchparameters.getSearchData();         
        
        // Transform input array of integers into arraylist of integers
        List<Integer> subsetSizes = new ArrayList<>();
        for (int size : problemparameters.getFixedSubsetSizes())
        {   subsetSizes.add(size);
        }
        
        // Objective and constraints
        BriroBexObjective obj = new BriroBexObjective();
        BriroBexConstraint constraint = new BriroBexConstraint();
        
        // Define problem instance (objective + constraint)
        MultiSubsetProblem<BriroBexData> problem =
                    new MultiSubsetProblem<>(obj, problemData, subsetSizes, subsetSizes);
        // Violating solutions are never accepted.
        problem.addMandatoryConstraint(constraint);
     
        // get the IDs of the fixed items in subset 1 and subset 2
        Set<Integer> fixedIDs1 = problemData.getFixedIDsSubset1();
        Set<Integer> fixedIDs2 = problemData.getFixedIDsSubset2();        
        
        // Stays null unless at least one pool has fixed items.
        Set<Integer> fixedIDsAll = null;
        // Get the complete set of fixed IDs if fixed IDs exist
        if (fixedIDs1 != null || fixedIDs2 != null) 
        {   fixedIDsAll = new HashSet<>();
            // Items fixed in either pool are excluded from cross-pool swaps.
            if (fixedIDs1 != null) 
            {   fixedIDsAll.addAll(fixedIDs1);
            }
            if (fixedIDs2 != null) 
            {   fixedIDsAll.addAll(fixedIDs2);
            }
        }
        
        // Define neighbourhood        
        // Composite neighborhood
        // Swap neighborhoods; IDs of pre-selected items excluded from moves if they exist
        List<Neighbourhood<MultiSubsetSolution>> neighs = new ArrayList<>();
        // Same 1, 1, 2 weighting as the other searches.
        List<Double> weights = new ArrayList<>();
        // add SSN pool 1
        neighs.add(new SingleSwapNeighbourhood(1, fixedIDs1));
        weights.add(1.0);
        // add SSN pool 2
        neighs.add(new SingleSwapNeighbourhood(2, fixedIDs2));
        weights.add(1.0);
        // add CSN, which swaps items between the two subsets (i.e., between the two pools)
        neighs.add(new SingleSwapNeighbourhood(1, 2, fixedIDsAll));
        weights.add(2.);
        // Combine all neighborhoods in one more complex (composite) neighbourhood
        CompositeNeighbourhood<MultiSubsetSolution> neigh = new CompositeNeighbourhood<>(neighs, weights);        
                 
        // get PT parameters
        final int numberProcessors = PTsearchparameters.getNumberProcessors();
        // Final temperature fills the minimum-temperature slot and initial temperature the
        // maximum; swapping them inverts the range.
        final double finalTemperature =  PTsearchparameters.getFinalTemperature();
        // The processor count is used as the number of replicas.
        final double initialTemperature = PTsearchparameters.getInitialTemperature();
        
        // Search
        ParallelTempering<MultiSubsetSolution> search = new ParallelTempering<>(problem, neigh, numberProcessors, finalTemperature, initialTemperature);
        // Set the initial solution
        search.setCurrentSolution(problemData.createInitialSolution());        
        
        // Stopping criteria
        search.addStopCriterion(
                new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS)
        );
        // The first criterion met ends the search; times are in milliseconds.
        search.addStopCriterion(
                new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS)
        );
        search.addStopCriterion(
                new MaxSteps(searchData.getMaximumNumberSteps())
        );         
       
        return search;
    }
   
}

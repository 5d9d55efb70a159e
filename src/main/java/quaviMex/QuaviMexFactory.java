/*
 * Builds a JAMES Metropolis search that picks a fixed-size subset of marker IDs scored by
 * QuaviMexObjective. When the data has an inclusion set, a QuaviMexConstraint is attached as a
 * mandatory constraint, so the search keeps only subsets that pass it. Moves come from a
 * single-swap neighbourhood, and three stop criteria taken from the search parameters bound the
 * run.
 */
package quaviMex;

import dratenix.AbstractFactory;
import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.ProblemParameters;
import dratenix.SearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.concurrent.TimeUnit;

import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;
import org.jamesframework.core.subset.SubsetProblem;
import org.jamesframework.core.subset.SubsetSolution;
import org.jamesframework.core.subset.neigh.SingleSwapNeighbourhood;

public class QuaviMexFactory extends AbstractFactory<ProblemParameters, SearchParameters>{
	
	/**
	 * Data of any other type is rejected with a FactoryException; the test that passes a String
	 * relies on this.
	 */
	public static Search createSearch(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters) throws FactoryException{
		if (!(problemparameters.getProblemData() instanceof QuaviMexData)){
			throw new FactoryException("Data must be type QuaviMexData, but was : "+ problemparameters.getProblemData());
		}
		
		//Get the problem data
		QuaviMexData problemData = (QuaviMexData) problemparameters.getProblemData();	
		 
		// Get the proper search data
		SearchParameters searchData = MSsearchparameters.getSearchData();
		
		//Create the problem
        //Objective
        QuaviMexObjective obj = new QuaviMexObjective();
        
        //Constraint
        QuaviMexConstraint constraint = new QuaviMexConstraint();
        
        //Problem
        SubsetProblem<QuaviMexData> problem = new SubsetProblem<>(problemData, obj, problemparameters.getFixedSubsetSize());
        // With no inclusion set the problem has no constraint, which is the path
        // testSearchWithoutInclusionSet takes.
        if (problemData.getInclusionSet() != null){
        	problem.addMandatoryConstraint(constraint);
        }
       
        // A single swap exchanges one selected ID for one unselected ID, so every subset the
        // search visits keeps the size given in the problem parameters.
        double initialTemperature = MSsearchparameters.getInitialTemperature();
        
        // Run a Metropolis Search
        //With the specific initial temperature
		MetropolisSearch<SubsetSolution> search = new MetropolisSearch<>(problem, new SingleSwapNeighbourhood(), initialTemperature);
		// The search stops when the first of these three limits is reached; both time limits are
		// in milliseconds.
		search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));
		
		return search;
		
	}	

}

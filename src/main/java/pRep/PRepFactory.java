/*
 * Builds a JAMES Metropolis search over p-rep designs that starts from the entry column of the
 * initial design table. Its random-solution generator throws, so the search can only run from the
 * start solution set here. The objective reads the swapped plots and entries from static fields of
 * PRepSolution on every evaluation, so the factory seeds those fields before anything is
 * evaluated. The factory makes the initial design matrices current and adds a listener that
 * promotes the updated matrices whenever a move is accepted.
 */
package pRep;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.ProblemParameters;
import dratenix.SearchParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jamesframework.core.problems.GenericProblem;
import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.search.LocalSearch;
import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.algo.MetropolisSearch;
import org.jamesframework.core.search.listeners.SearchListener;
import org.jamesframework.core.search.stopcriteria.MaxRuntime;
import org.jamesframework.core.search.stopcriteria.MaxSteps;
import org.jamesframework.core.search.stopcriteria.MaxTimeWithoutImprovement;

public class PRepFactory extends PRepAbstractFactory<ProblemParameters, SearchParameters, PRepSolution>{
	
	/**
	 * Only PRepData is accepted; any other data type fails here with a FactoryException before any
	 * shared state is touched.
	 */
	public static Search createSearch(PRepProblemParameters problemparameters, MSSearchParameters MSsearchparameters, PRepSolution solutionEntries) throws FactoryException{
		if (!(problemparameters.getProblemData() instanceof PRepData)){
			throw new FactoryException("Data must be type PRepData, but was : "+ problemparameters.getProblemData());
		}
		
		//Get the problem data
		PRepData problemData = (PRepData) problemparameters.getProblemData();	
		 
		// Get the proper search data
		SearchParameters searchData = MSsearchparameters.getSearchData();
		
		//Initial solution
		PRepSolution solutionObject = (PRepSolution) solutionEntries.getSolutionObject();
		List<Integer> initialSolution = new ArrayList<>();
		for (int i = 0; i < problemData.getInitialDesignTable().length; i++){
			// Column 3 of each design-table row is cast to int and added in row order, so list
			// position i holds the entry for plot i.
			initialSolution.add((int) problemData.getInitialDesignTable()[i][3]);
		}
		System.out.println("Initial solution: "+ initialSolution);
		
		// Both seeded plots are 0, so the two entries read for them are equal, and the first
		// evaluation takes the objective's full recomputation branch instead of the incremental
		// matrix update.
		int[] dummyPlots = new int[2];
		dummyPlots[0]= 0;
		dummyPlots[1]= 0;
		PRepSolution.swappedPlots= dummyPlots;
		
		int[] dummyEntries = new int[2];
		dummyEntries[0]= initialSolution.get(dummyPlots[0]);
		dummyEntries[1]= initialSolution.get(dummyPlots[1]);
		// These static arrays are shared by every PRepSolution; the objective reads them, and
		// getCurrentSwappedEntries overwrites this entries array on each call.
		PRepSolution.swappedEntries= dummyEntries;
		
		//Create the problem
        //Objective
        PRepObjective obj = new PRepObjective();
      
		//Problem
		GenericProblem<PRepSolution, PRepData> pRepProblem = new GenericProblem<>(problemData, obj, (r, d) -> { throw new UnsupportedOperationException("The generation of a random"
				+ " initial p-rep design is not supported.");});
     
        // This fixed temperature sets how readily the Metropolis rule accepts a worsening swap;
        // higher values accept more of them.
        double initialTemperature = MSsearchparameters.getInitialTemperature();
        
        // Run a Metropolis Search
        //With the specific initial temperature
		MetropolisSearch<PRepSolution> search = new MetropolisSearch<>(pRepProblem, new PRepSolutionNeighbourhood(problemData), initialTemperature);
		//A search starts from the matrices of the initial design
		problemData.makeInitialMatricesCurrent();
		//Setting the initial solution
		search.setCurrentSolution(new PRepSolution(initialSolution));
		//Once a swap is accepted, its updated matrices become the current ones
		search.addSearchListener(new SearchListener<PRepSolution>() {
			@Override
			public void newCurrentSolution(LocalSearch<? extends PRepSolution> search, PRepSolution newCurrentSolution,
					Evaluation newCurrentSolutionEvaluation, Validation newCurrentSolutionValidation) {
				// The listener runs after each accepted move, once the objective has stored the
				// swapped matrices as the updated ones, so the next evaluation starts its swap
				// from the accepted design.
				problemData.makeUpdatedMatricesCurrent();
			}
		});
		// The search stops when the first of these three limits is reached; both time limits are
		// read as milliseconds.
		search.addStopCriterion(new MaxRuntime(searchData.getMaximumSearchTime(), TimeUnit.MILLISECONDS));
		search.addStopCriterion(new MaxTimeWithoutImprovement(searchData.getTimeWithoutImprovement(), TimeUnit.MILLISECONDS));
		search.addStopCriterion(new MaxSteps(searchData.getMaximumNumberSteps()));
		
		return search;
		
	}	

}

package pRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jamesframework.core.problems.sol.Solution;

/**
 * Implementation of a solution to the optimal p-rep design problem.
 * Solutions consist of a list of entries. The entries are ordered as
 * to allocate the first id with the first entry (first element of the list)
 * and so on, until the last id which receives the last entry
 * (last element of the list).
 * <p>
 * This can be used as a search solution for finding the optimal 
 * PRep design.
 */

public class PRepSolution extends Solution {

	// list of entries, indicating the entries allocated to each plot Id
	private List<Integer> entries;
	//IDs of the current swapped plots
	public static int[] swappedPlots;
	//IDs of the current swapped entries
	public static int[] swappedEntries;	
	
	// Object to store the solution object
	public Object solutionObject;
	
	/**
	 * Constructs a new PRep solution with (dummy) list of entries.
	 * 
	 * @param entries will be allocated to each id in the order as to the given list 
	 */
	public PRepSolution(List<Integer> entries) {
		this.entries = entries;
	}

	/**
	 * Get the list of entries.
	 * 
	 * @return list of entries
	 */
	public List<Integer> getEntries() {
		return entries;
	}
	
	/**
	 * Swap the plots specified by plotID i and j.
	 * 
	 * @param i IDs of the first swapped plot
	 * @param j IDs of the second swapped plot
	 */
	public void swapPlots(int i, int j) {
		Collections.swap(entries, i, j);
	}
	
	@Override
	public PRepSolution copy() {
		return new PRepSolution(new ArrayList<>(entries));
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		final PRepSolution other = (PRepSolution) object;
		return Objects.equals(this.entries, other.entries);
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(this.entries);
	}
	
	//Returns the IDs for the two selected plots that will swap their entries
	//Same as the position in the design (e.g. (5,6), meaning plot 5 and plot 6)
	 public int[] getCurrentSwappedPlots(){
	    return swappedPlots;
	}
	 
	//Returns the IDs of the entries for the two selected plots that will 
	//respectively go to the other plot. Remember that the entries list is ordered as to asign first plot
	//with the first element of the list, etc.
	 public int[] getCurrentSwappedEntries(){
		 // in the entries list, switch (1,0) becomes (0,1)
		 swappedEntries[0] = this.entries.get(swappedPlots[1]);
		 swappedEntries[1] = this.entries.get(swappedPlots[0]);
		 return swappedEntries;
	}
	
	 //Sets the IDs for the two selected plots that will swap their entries
	 public void setCurrentSwappedPlots(int[] entriesPair){
		 swappedPlots = entriesPair;
	}
	
	 public PRepSolution(Object solutionObject) {
		  setSolutionObject(solutionObject);
		}
	 
	public final Object getSolutionObject() {
		return solutionObject;
	}

	public void setSolutionObject(Object solutionObject) {
		this.solutionObject = solutionObject;
	}

}

package dratenix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jamesframework.core.exceptions.SolutionModificationException;
import org.jamesframework.core.problems.sol.Solution;

/**
 * Solution space representation for problems with multiple distinct subsets.
 */

public class MultiSubsetSolution extends Solution {
	
	/**
	 * Reserved pool ID for unselected elements. Every other pool ID must be positive, so the
	 * constructors reject any given pool ID <= 0.
	 */
	public static int UNSELECTEDPOOLID = 0;

    // mappings from pool IDs to the accompanying set of element IDs
    // the elements not selected in any pool are assigned pool ID 0
    private HashMap<Integer, Set<Integer>> allDataIDsPerPool;
    // map from element IDs to their accompanying pool ID
    private HashMap<Integer, Integer> poolPerID;

    // set of all data IDs
    private Set<Integer> allDataIDs;
    // set of all pool IDs (including pool with 0 unselected elements)
    private Set<Integer> allPoolIDs;
    
    /**
     * Creates an initial solution with all pools empty
     * @param allDataIDs set of all underlying entity indices, not allowed to be <code>null</code> or empty
     * @param allPoolIDs set of all pool indices, not allowed to be <code>null</code> or empty
     */
    public MultiSubsetSolution(Set<Integer> allDataIDs, Set<Integer> allPoolIDs) {
    	
      	// initialize mapping
    	allDataIDsPerPool = new HashMap<>();
    	
    	// initialize unselected IDs
    	allDataIDsPerPool.put(UNSELECTEDPOOLID, new HashSet<>(allDataIDs));
    	
    	// initialize sets of all pool IDs (including 0) and all data IDs
    	this.allDataIDs = new HashSet<>(allDataIDs);
    	// The unselected pool is added here rather than taken from the caller, so allPoolIDs
    	// always contains 0. A caller-supplied 0 is rejected by the check below.
    	this.allPoolIDs = new HashSet<>(allPoolIDs);
    	this.allPoolIDs.add(UNSELECTEDPOOLID);
    	
    	// initialize other pools
    	for(int poolID: allPoolIDs){
    		// Only the caller's set is checked, because 0 has not been added to it. Both 0 and
    		// negative IDs throw, even though 0 is added to this.allPoolIDs above.
    		if (poolID <= 0){
    			throw new SolutionModificationException("Error while creating multiple subset solution: pool IDs should be greater than 0."
    	                + " Got: poolIDs = " + allPoolIDs, this);
    		}
    		// Every positive pool starts empty, so all elements sit in pool 0 after construction.
    		allDataIDsPerPool.put(poolID, new HashSet<Integer>());
    	}

 		// initialize ID-pool mapping
		poolPerID = new HashMap<Integer, Integer>();
		// Every element starts in pool 0, so poolPerID has an entry for each data ID and getPoolID
		// never unboxes null.
		for(int dataID: allDataIDs){
			poolPerID.put(dataID, UNSELECTEDPOOLID);
		}
    	
    	// add unselected IDs
		HashSet<Integer> unselectedIDs = new HashSet<Integer>();
		for (int dataID : allDataIDs){unselectedIDs.add(dataID);}
    	allDataIDsPerPool.put(UNSELECTEDPOOLID, unselectedIDs);
    	
    }

    
    /**
     * Private high-performance constructor to create a new solution with given pools of selected IDs. 
     * No input checks are carried out.
     *
     * @param allIDsPerPool pools containing selected IDs
     */
    private MultiSubsetSolution(Map<Integer, Set<Integer>> allIDsPerPool) {
        
    	// initialize pool-data mapping
        allDataIDsPerPool = new HashMap<>(allIDsPerPool);
        
        // determine set of allPoolIDs
        allPoolIDs = new HashSet<Integer>(allIDsPerPool.keySet());
        
        // determine set of allDataIDs and data-pool mapping
        allDataIDs =  new HashSet<Integer>();
        // allDataIDs becomes the union of all pools, so unselected IDs count only if the map holds
        // them under key 0. The map is copied but its sets are not, so the argument's sets become
        // this solution's pools. If an ID appears in two pools, poolPerID keeps whichever pool is
        // iterated last.
        poolPerID = new HashMap<Integer, Integer>();
        for(int poolID: allPoolIDs){
        	for(int dataID: allIDsPerPool.get(poolID)){
        		poolPerID.put(dataID, poolID);
        	}
        	allDataIDs.addAll(allIDsPerPool.get(poolID));
        }
        
    }

    /**
     * Create a new {@link MultiSubsetSolution} with given set of underlying IDs, set of pool IDs, and 
     * given initial selected IDs per pool. The remaining IDs are marked as unselected. The lists
     * of IDs in each pool should contain valid IDs and should be non-overlapping. Moreover, the set
     * of pool IDs should be non-empty.
     * 
     * @param allDataIDs underlying set of data IDs
     * @param allPoolIDs set of pool IDs
     * @param selectedIDsPerPool selected element IDs per pool
     * 
     * @throws NullPointerException if any of the input lists, or any of the sets within selectedIDsPerPool is <code>null</code>
     * @throws SolutionModificationException if the pool IDs of selectedIDsPerPool differ from allPoolIDs or a pool ID is not positive
     */
    public MultiSubsetSolution(Set<Integer> allDataIDs, Set<Integer> allPoolIDs, Map<Integer, Set<Integer>> selectedIDsPerPool) {
    	
    	// initialize sets of all IDs and pool IDs
    	this.allDataIDs = new HashSet<>(allDataIDs);
    	this.allPoolIDs = new HashSet<>(allPoolIDs);
    	// Same rule as the first constructor: 0 is always a pool ID, while the caller's set must
    	// not contain it.
    	this.allPoolIDs.add(UNSELECTEDPOOLID);
    	
    	// initialize pool-data mapping
        allDataIDsPerPool = new HashMap<>();
    	
        // initialize data-pool mapping
    	poolPerID = new HashMap<>();
    	
    	// check whether pool indices are coherent
    	if(!Objects.equals(allPoolIDs,selectedIDsPerPool.keySet())){
    		// The map keys must equal the given pool IDs exactly. For example, allPoolIDs {1, 2}
    		// with keys {1} throws, and a key 0 passes here but fails the positivity check below.
    		throw new SolutionModificationException("Error while creating multiple subset solution: pool IDs of selected IDs should be in allPoolIDs.", this);
    	}

    	// extract all data index, to be able to later extract the unselected IDs
    	Set<Integer> copyAllData = new HashSet<>(allDataIDs);
    	
    	// store selected indices per pools
    	for(int poolID: allPoolIDs){
    		// check whether pool indices are positive
    		if (poolID <= 0){
    			// Iterates the caller's set without 0, so the unselected pool is never stored from
    			// selectedIDsPerPool.
    			throw new SolutionModificationException("Error while creating multiple subset solution: pool IDs should be greater than 0."
    	                + " Got: poolIDs = " + allPoolIDs, this);
    		}
    		if(selectedIDsPerPool.containsKey(poolID)){
    			// Each pool gets its own copy, so later moves never change the caller's sets.
    			// Pools must be disjoint and contain only IDs from allDataIDs; neither is checked.
    			allDataIDsPerPool.put(poolID, new HashSet<Integer>(selectedIDsPerPool.get(poolID)));
    	    	// What remains in copyAllData after all pools are removed becomes pool 0. For
    	    	// example, data {1..5} with pools {1:{2}, 2:{4,5}} leaves {1, 3} unselected.
    	    	copyAllData.removeAll(selectedIDsPerPool.get(poolID));
    		}
	    	// otherwise, initialize pool as empty
    		else{
    			allDataIDsPerPool.put(poolID, new HashSet<Integer>());
    		}
    	}
    	
    	//store remaining indices as unselected
    	allDataIDsPerPool.put(UNSELECTEDPOOLID, new HashSet<Integer>(copyAllData));

    	// construct data-pool mapping
    	for(int poolID: this.allPoolIDs){
    		// Iterates this.allPoolIDs, which includes 0, so unselected IDs map to 0. This must
    		// run after pool 0 is stored above, or get(0) returns null.
    		for(int dataID: allDataIDsPerPool.get(poolID)){
        		poolPerID.put(dataID, poolID);
        	}        	
    	}
    }

    
    /**
     * Create a new solution by deep copying existing one.
     *
     * @param sol subset solution to be copied
     */
    public MultiSubsetSolution(MultiSubsetSolution sol) {
        // we use constructor with parameter Map<Integer, Set<Integer>>, as this ensures that deep copies of the pools are created
        this(sol.getAllDataIDs(), sol.getPoolIDs(), sol.getDataIDsPerPool());
    }

    
    /**
     * Creates a new, identical solution by deep copying the pools.
     */
    @Override
    public Solution copy() {
        // The copy constructor passes pool IDs and pools without pool 0, which matches the key
        // check, and pool 0 is rebuilt as the complement. Every pool set is copied, so changing
        // the copy leaves this solution unchanged.
        return new MultiSubsetSolution(this);
    }

    
    /**
     * Swap the position of two entities (has to be in different pools).
     * 
     * @param dataID1 index of the entity to be swapped with the entity indexed by dataID2
     * @param dataID2 index of the entity to be swapped with the entity indexed by dataID1
     * @return <code>true</code> if successful, <code>false</code> if both entities are in the same pool
     * @throws SolutionModificationException if either of the data IDs is invalid (is not an index of an
     *         entity available in the underlying data)
     */
    public boolean swap(int dataID1, int dataID2){
    	
    	// check whether both data IDs are valid
        if (!allDataIDs.contains(dataID1)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to deselect ID " + dataID1
                    + " (no entity with this ID).", this);
        } 
        if (!allDataIDs.contains(dataID2)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to deselect ID " + dataID2
                    + " (no entity with this ID).", this);
        }
        
        // get respective poolIDs
        int poolID1 = poolPerID.get(dataID1);
        int poolID2 = poolPerID.get(dataID2);
        
        // false if the entities are in the same pool
        if(poolID1 == poolID2){
        	// Also covers dataID1 == dataID2 and two unselected IDs; no state changes.
        	return false;
        }

        // perform the swap
        allDataIDsPerPool.get(poolID1).remove(dataID1);
        // Each pool gives up one ID and gains one, so pool sizes stay constant. This holds even
        // when one side is pool 0.
        allDataIDsPerPool.get(poolID1).add(dataID2);
        allDataIDsPerPool.get(poolID2).remove(dataID2);
        allDataIDsPerPool.get(poolID2).add(dataID1);
        // Both maps are updated together, so the sets and poolPerID keep agreeing on each ID's
        // pool.
        poolPerID.remove(dataID1);
        poolPerID.put(dataID1,poolID2);
        poolPerID.remove(dataID2);
        poolPerID.put(dataID2,poolID1);
        
        // return true
        return true;
    }
    
    
    /**
     * Select the entity indexed by dataID in the pool indexed by poolID. Returns <code>false</code> if
     * dataID is not currently unselected.
     * 
     * @param dataID index of the entity to be selected
     * @param poolID index of the pool where the entity with index dataID has to be added
     * @return <code>true</code> if selection was successful
     * @throws SolutionModificationException if the data ID or the pool ID is non-existent
     */
    public boolean select(int dataID, int poolID) {
    	
    	// check whether selected data ID are valid
        if (!allDataIDs.contains(dataID)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to select ID " + dataID
                    + " (no entity with this ID).", this);
        }
        // poolID 0 is accepted. select(id, 0) on an unselected ID removes and re-adds it to pool
        // 0, then returns true with no net change.
        if (!allPoolIDs.contains(poolID)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to select ID " + poolID
                    + " (no pool with this ID).", this);
        }
    	
        // check whether data ID is in unselected
        if (!allDataIDsPerPool.get(UNSELECTEDPOOLID).contains(dataID)) {
        	// An ID already in a positive pool is not moved between pools. It must be deselected
        	// first, or swapped.
        	return false;
        }
        
        // remove data ID from unselected
        allDataIDsPerPool.get(UNSELECTEDPOOLID).remove(dataID);
        // select data ID
        allDataIDsPerPool.get(poolID).add(dataID);
        
        // update data ID-pool mapping
        poolPerID.remove(dataID);
        poolPerID.put(dataID,poolID);
        
        // return true
        return true;
        
    }

    
    /**
     * Deselect the entity indexed by dataID.
     * 
     * @param dataID index of the entity to be deselected
     * @return <code>true</code> if deselection was successful
     * @throws SolutionModificationException if the data ID is non-existent
     */
    public boolean deselect(int dataID) {
    	
    	// check whether selected data id is valid
        if (!allDataIDs.contains(dataID)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to deselect ID " + dataID
                    + " (no entity with this ID).", this);
        }
    	
        // compute its pool ID
        int poolID = UNSELECTEDPOOLID;
        // The pool is found by scanning the sets rather than poolPerID. Pool 0 is included in the
        // scan, so poolID stays 0 for an unselected ID.
        for(int candidatePoolID: allPoolIDs){
        	if(allDataIDsPerPool.get(candidatePoolID).contains(dataID)){
        		poolID = candidatePoolID;
        	}
        }
        
        // check whether data ID is pool unselected
        if (poolID == UNSELECTEDPOOLID) {
        	// Deselecting an unselected ID changes nothing and reports false.
        	return false;
        }
        
        // remove data ID from pool with poolID
        allDataIDsPerPool.get(poolID).remove(dataID);
        // deselect data ID
        allDataIDsPerPool.get(UNSELECTEDPOOLID).add(dataID);
        
        // update data ID-pool mapping
        poolPerID.remove(dataID);
        poolPerID.put(dataID,UNSELECTEDPOOLID);
        
        // return true
        return true;
        
    }

    
    /**
     * Retrieve the pool ID of the pool including the data indexed by dataID.
     * @param dataID index of the entity to be found
     * @return pool ID (0 means unselected)
     * @throws SolutionModificationException if the data ID is non-existent
     */
    public int getPoolID(int dataID) {
    	
    	// check whether selected data ID are valid
        if (!allDataIDs.contains(dataID)) {
            throw new SolutionModificationException("Error while modifying subset solution: unable to deselect ID " + dataID
                    + " (no entity with this ID).", this);
        }
        
        // Returns 0 for unselected IDs.
        return poolPerID.get(dataID);
    }

    
    /**
     * Get the set of all selected entity IDs in all entities.
     *
     * @return set (dynamically built) of selected entity IDs, wrapped in unmodifiable view
     */
    public Set<Integer> getSelectedIDs() {
    	
        // A fresh set is built on every call, so the result is a snapshot that does not follow
        // later moves.
        Set<Integer> selectedIDs = new HashSet<>();
        for (int poolID: allPoolIDs) {
        	if(poolID != UNSELECTEDPOOLID){
        		selectedIDs.addAll(allDataIDsPerPool.get(poolID));
        	}
        }

        return Collections.unmodifiableSet(selectedIDs);
    }

    
    /**
     * Get the set of all unselected entity IDs.
     *
     * @return unmodifiable view on set of unselected entity IDs
     */
    public Set<Integer> getUnselectedIDs() {
        // A live view: it reflects later select, deselect and swap calls. Iterating it while
        // modifying the solution fails like any HashSet iteration.
        return Collections.unmodifiableSet(allDataIDsPerPool.get(UNSELECTEDPOOLID));
    }

    
    /**
     * Get an unmodifiable view on the set of all entity IDs.
     *
     * @return unmodifiable view on set of all entity IDs present in the underlying data
     */
    public Set<Integer> getAllDataIDs() {
        // A live view over the data IDs fixed at construction.
        return Collections.unmodifiableSet(allDataIDs);
    }
    
    
    /**
     * Get an unmodifiable view on the set of selected pool IDs.
     *
     * @return set of pool IDs
     */
    public Set<Integer> getPoolIDs() {
    	Set<Integer> selectedPoolIDs = new HashSet<>(allPoolIDs);
    	// exclude unselected pool
    	selectedPoolIDs.remove(UNSELECTEDPOOLID);
        return Collections.unmodifiableSet(selectedPoolIDs);
    }
    
    /**
     * Get an unmodifiable view on the set of all pool IDs.
     *
     * @return set of pool IDs
     */
    public Set<Integer> getAllPoolIDs() {
        return Collections.unmodifiableSet(allPoolIDs);
    }

    
    /**
     * Get an unmodifiable view on map of all pools of selected IDs.
     *
     * @return unmodifiable view on map of selected entity IDs for each pool
     */
    public Map<Integer, Set<Integer>> getDataIDsPerPool() {
    	// Only the map is copied. Its values are the live pool sets, so they change with later
    	// moves on this solution.
    	Map<Integer, Set<Integer>> selectedDataIDsPerPool = new HashMap<>(allDataIDsPerPool);
    	// exclude the unselected pool
    	selectedDataIDsPerPool.remove(UNSELECTEDPOOLID);
        return Collections.unmodifiableMap(selectedDataIDsPerPool);
    }
    
    /**
     * Get an unmodifiable view on map of all pools of pool IDs.
     *
     * @return unmodifiable view on map of selected entity IDs for each pool
     */
    public Map<Integer, Set<Integer>> getAllDataIDsPerPool() {
        // A live view that includes pool 0. The neighbourhood relies on it to reach the unselected
        // set.
        return Collections.unmodifiableMap(allDataIDsPerPool);
    }
    
    /**
     * Get the selected entity IDs for the specified pool.
     *
     * @param poolID index of the pool for which IDs are to be returned
     * @return set of selected entity IDs for the specified subset
     */
    public Set<Integer> getSelectedIDsForThisPool(int poolID) {
    	// Pool 0 is handled separately because getDataIDsPerPool drops key 0.
    	if (poolID == UNSELECTEDPOOLID){
    		return getUnselectedIDs();
    	}
        // Returns null for a pool ID that does not exist. A new map is built on each call.
        return getDataIDsPerPool().get(poolID);
    }

    /**
     * Two solutions are equal if the same selected entity IDs are found in
     * each pool, and they are built on the same underlying set of entity IDs.
     *
     * @param solution
     * @return true if both solutions have an equal set of selected entity IDs in each pool
     */
    @Override
    public boolean equals(Object solution) {
    	
    	// check with null
    	if(solution == null){
    		return false;
    	}
    	
    	// assume same class
    	if(getClass() != solution.getClass()){
    		// Exact class match, so a subclass instance is never equal to this class.
    		return false;
    	}
    	
    	// cast
    	MultiSubsetSolution other = (MultiSubsetSolution) solution;
    	
        // check whether sets of selected IDs per pool are identical
    	if(!Objects.equals(this.getDataIDsPerPool(), other.getDataIDsPerPool())){
    		// Pool 0 is not compared here. With equal data IDs and disjoint pools, it follows as
    		// the complement.
    		return false;
    	}
    	
        // check whether sets of all IDs are identical (necessary?)
    	return Objects.equals(this.getAllDataIDs(), other.getAllDataIDs());
    }

    /**
     * Compute the hash code based on the entity IDs in each pool (including the unselected pool).
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes all pools including pool 0. This agrees with equals because equal positive pools
        // and equal data IDs give equal unselected sets.
        hash = 23 * hash + Objects.hashCode(this.allDataIDsPerPool);
        return hash;
    }

    /**
     * Construct a string representation, printing the selected entity IDs per subset.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MultiSubsetSolution: {");
        for(int poolID : allPoolIDs){
        	if(poolID != UNSELECTEDPOOLID){
            builder.append(poolID).append(" {");
            if(allDataIDsPerPool.get(poolID)!=null){
            	// An empty pool gets a placeholder ", " so that the fixed two-character deletion
            	// below yields "{}".
            	if(allDataIDsPerPool.get(poolID).size()==0){
            		builder.append(", ");
            	}
            	else{
                	for (int dataID : allDataIDsPerPool.get(poolID)) {
                		builder.append(dataID).append(", ");
                	}
            	}
            }
            // Removes the trailing ", " of the last ID. For example, pool 2 holding {4, 7} gives
            // "2 {4, 7}, ".
            builder.delete(builder.length() - 2, builder.length());
            builder.append("}, ");
            }
        }
        // delete trailing ", "
        builder.delete(builder.length() - 2, builder.length());
        builder.append("}");
        return builder.toString();
    }
    
  
}

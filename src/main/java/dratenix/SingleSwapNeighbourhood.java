package dratenix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jamesframework.core.search.neigh.Move;
import org.jamesframework.core.search.neigh.Neighbourhood;
import org.jamesframework.core.util.SetUtilities;

/**
 * Neighbourhood of multiple subset solution separately incorporating each possible swap move between two entities 
 * belonging to different pools.
 */
public class SingleSwapNeighbourhood implements Neighbourhood<MultiSubsetSolution> {

    // pools of entities to be swapped
	private int poolID1;
	/**
	 * Pool IDs may include 0, meaning swaps exchange a selected ID with an unselected one.
	 */
	private int poolID2;
    /**
     * May be null, meaning no ID is fixed.
     */
    private final Set<Integer> fixedIDs;
    
   // constructors
    
    /**
     * Creates a single swap neighbourhood generator for swapping between the given pools.
     * 
     * @param poolID1 a pool ID
     * @param poolID2 a pool ID
     */
	public SingleSwapNeighbourhood(int poolID1, int poolID2) {
		// A null fixedIDs means no ID is fixed.
		this(poolID1, poolID2, null);
 	}
    
	
    /**
     * Creates a single swap neighbourhood generator for swapping between the given pool and the unselected pool.
     * 
     * @param poolID a pool ID
     */
    public SingleSwapNeighbourhood(int poolID) {
            // Swapping with pool 0 replaces a selected ID by an unselected one while keeping the
            // pool size.
            this(poolID, MultiSubsetSolution.UNSELECTEDPOOLID, null);
    }
    
    
    /**
     * Creates a single swap neighbourhood generator for swapping between the given pool and the unselected pool, fixing the fixed IDs.
     * 
     * @param poolID a pool ID
     * @param fixedIDs fixed IDs
     */
    public SingleSwapNeighbourhood(int poolID, Set<Integer> fixedIDs) {
        this(poolID, MultiSubsetSolution.UNSELECTEDPOOLID, fixedIDs);
    }
     
    /**
     * Creates a single swap neighbourhood generator for swapping between the given pools, fixing the fixed IDs.
     * 
     * @param poolID1 a pool ID
     * @param poolID2 a pool ID
     * @param fixedIDs fixed IDs
     */
    public SingleSwapNeighbourhood(int poolID1, int poolID2, Set<Integer> fixedIDs) {
        this.poolID1 = poolID1;
        this.poolID2 = poolID2;
        // The set is stored by reference, so later changes to the caller's set affect which moves
        // are generated.
        this.fixedIDs = fixedIDs;
    }

    /**
     * Draws one ID from each pool after removing fixed IDs.
     */
    @Override
    public Move<MultiSubsetSolution> getRandomMove(MultiSubsetSolution solution, Random rnd) {
    	
        // extract random pair of entities in solution
        // WARNING : the pools should exist in the MultiSubsetSolution
        if(!solution.getAllPoolIDs().contains(poolID1)){
            // Both pools must exist in the solution, or the lookups below would return null.
            throw new NullPointerException("Error while searching for random move: pool ID = "
                    + poolID1 + " cannot be found in the give solution.");
        }
        if(!solution.getAllPoolIDs().contains(poolID2)){
            throw new NullPointerException("Error while searching for random move: pool ID = "
                    + poolID2 + " cannot be found in the give solution.");
        }
        
        // retrieve entities in each pool
        Set<Integer> IDsInPool1 = solution.getAllDataIDsPerPool().get(poolID1);
        // These are live pool sets of the solution and must not be modified here.
        Set<Integer> IDsInPool2 = solution.getAllDataIDsPerPool().get(poolID2);
        
        // fix unswappable IDs
        if(fixedIDs != null && !fixedIDs.isEmpty()){
            // Copies are taken before filtering so that removeAll does not change the solution's
            // pools.
            IDsInPool1 = new HashSet<>(IDsInPool1);
        	IDsInPool2 = new HashSet<>(IDsInPool2);
        	IDsInPool1.removeAll(fixedIDs);
        	IDsInPool2.removeAll(fixedIDs);
        }

        // check whether both pools are non-empty
        if((IDsInPool1.isEmpty()) || (IDsInPool2.isEmpty())){
        	// Callers get null when either pool has no swappable ID.
        	return null;
        }
        
        int id1 = SetUtilities.getRandomElement(IDsInPool1, rnd);
        int id2 = SetUtilities.getRandomElement(IDsInPool2, rnd);
        
        // swap
        return new MultiSubsetSwapMove(id1,id2);
    }
    
    @Override
    public List<Move<MultiSubsetSolution>> getAllMoves(MultiSubsetSolution solution) {
    	
        // extract entities in each pool to swap
        if(!solution.getAllPoolIDs().contains(poolID1)){
            throw new NullPointerException("Error while searching for random move: pool ID = "
                    + poolID1 + " cannot be found in the give solution.");
        }
        if(!solution.getAllPoolIDs().contains(poolID2)){
            throw new NullPointerException("Error while searching for random move: pool ID = "
                    + poolID2 + " cannot be found in the give solution.");
        }
        Set<Integer> IDsInPool1 = solution.getAllDataIDsPerPool().get(poolID1);
        Set<Integer> IDsInPool2 = solution.getAllDataIDsPerPool().get(poolID2);
        // output
        List<Move<MultiSubsetSolution>> moves = new ArrayList<>();

        // fix unswappable IDs
        if(fixedIDs != null && !fixedIDs.isEmpty()){
            IDsInPool1 = new HashSet<>(IDsInPool1);
        	IDsInPool2 = new HashSet<>(IDsInPool2);
        	IDsInPool1.removeAll(fixedIDs);
        	IDsInPool2.removeAll(fixedIDs);
        }
        
        // check whether both pools are non-empty
        if((IDsInPool1.isEmpty()) || (IDsInPool2.isEmpty())){
        	// Unlike getRandomMove, an empty list is returned here rather than null.
        	return moves;
        }

        // compute possible swaps
        for(int id1 : IDsInPool1){
        	// The number of moves is the product of the filtered pool sizes. For example, 3 and 4
        	// swappable IDs give 12 moves.
        	for(int id2 : IDsInPool2){
        		moves.add(new MultiSubsetSwapMove(id1,id2));
            }
        }
        
        // stop
        return moves;
    }
    
}

package briroBex;

import dratenix.MultiSubsetMove;
import dratenix.MultiSubsetSolution;
import dratenix.MultiSubsetSwapMove;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jamesframework.core.search.neigh.Move;
import org.jamesframework.core.search.neigh.Neighbourhood;
import org.jamesframework.core.util.RouletteSelector;
import org.jamesframework.core.util.SetUtilities;

public class BriroBexNeighbourhood implements Neighbourhood<MultiSubsetSolution> {
    
    // enumerate possible types of move
    private enum MoveType {
        FROM_UNSEL_TO_1, FROM_UNSEL_TO_2, FROM_1_TO_UNSEL, FROM_1_TO_2, FROM_2_TO_UNSEL, FROM_2_TO_1,
        SWAP_UNSEL_1, SWAP_UNSEL_2, SWAP_1_2;
    }
    
    // subset sizes
    private int minSubsetSize1;
    private int maxSubsetSize1;
    private int minSubsetSize2;
    private int maxSubsetSize2;
    
    // sets of fixed IDs
    private Set<Integer> fixedIDs1;
    private Set<Integer> fixedIDs2;

    // ID of the heterotic pools
    private int poolID1;
    private int poolID2;

    // ID of the pool of unselected data IDs
    private int unselectedPoolID;
    
    /**
     * Creates a single perturbation neighbourhood with specified minimum and maximum subset sizes,
     * and pre-fixed data IDs. Pre-fixed IDs are never moved out of their pool.
     * 
     * @param poolID1 The ID of heterotic pool 1
     * @param poolID2 The ID of heterotic pool 2
     * @param unselectedPoolID The ID of the pool of unselected data IDs
     * @param minSubsetSize1 The minimum subset size of pool 1, may not be negative
     * @param maxSubsetSize1 The maximum subset size of pool 1, may not be negative
     * @param minSubsetSize2 The minimum subset size of pool 2, may not be negative
     * @param maxSubsetSize2 The maximum subset size of pool 2, may not be negative
     * @param fixedIDs1 Set of pre-fixed data IDs of pool 1
     * @param fixedIDs2 Set of pre-fixed data IDs of pool 2
     * @throws IllegalArgumentException if any of the subset sizes is negative or if minSubsetSize&gt;maxSubsetSize
     */
    public BriroBexNeighbourhood(int poolID1, int poolID2, int unselectedPoolID, int minSubsetSize1, int maxSubsetSize1, int minSubsetSize2, int maxSubsetSize2, Set<Integer> fixedIDs1, Set<Integer> fixedIDs2) {     
        // check subset sizes
        if (minSubsetSize1 < 0 || minSubsetSize2 < 0) {
            throw new IllegalArgumentException("Error while creating single perturbation "
                    + "neighbourhood: minimum subset size should be non-negative.");
        }
        if (maxSubsetSize1 < 0 || maxSubsetSize2 < 0) {
            throw new IllegalArgumentException("Error while creating single perturbation "
                    + "neighbourhood: maximum subset size should be non-negative.");
        }
        if (minSubsetSize1 > maxSubsetSize1 || minSubsetSize2 > maxSubsetSize2) {
            throw new IllegalArgumentException("Error while creating single perturbation "
                    + "neighbourhood: minimum subset size should be smaller than or equal to maximum "
                    + "subset size.");
        }
        this.poolID1 = poolID1;
        this.poolID2 = poolID2;
        this.unselectedPoolID = unselectedPoolID;
        this.minSubsetSize1 = minSubsetSize1;
        this.maxSubsetSize1 = maxSubsetSize1;
        this.minSubsetSize2 = minSubsetSize2;
        this.maxSubsetSize2 = maxSubsetSize2;
        this.fixedIDs1 = fixedIDs1;
        this.fixedIDs2 = fixedIDs2;
    }

    @Override
    public Move<MultiSubsetSolution> getRandomMove(MultiSubsetSolution solution, Random rg) {
        if(!solution.getAllPoolIDs().contains(poolID1)) {
            throw new NullPointerException("Error while searching for random move: pool ID = "+ poolID1 +" cannot be found in the given solution.");
        }
        if(!solution.getAllPoolIDs().contains(poolID2)) {
            throw new NullPointerException("Error while searching for random move: pool ID = "+ poolID2 +" cannot be found in the given solution.");
        }
        Set<Integer> IDsInPool1 = solution.getAllDataIDsPerPool().get(poolID1);
        int currentSize1 = IDsInPool1.size();
        Set<Integer> IDsInPool2 = solution.getAllDataIDsPerPool().get(poolID2);
        int currentSize2 = IDsInPool2.size();
        Set<Integer> unselectedIDs = solution.getUnselectedIDs();
        
        // do not remove fixed IDs from the selection
        if (fixedIDs1 != null && !fixedIDs1.isEmpty()) { 

            // override IDs of selected subset of pool 1 by excluding fixed IDs
            IDsInPool1 = new HashSet<>(IDsInPool1);
            IDsInPool1.removeAll(fixedIDs1);
        }
        if (fixedIDs2 != null && !fixedIDs2.isEmpty()) { 

            // override IDs of selected subset of pool 2 by excluding fixed IDs
            IDsInPool2 = new HashSet<>(IDsInPool2);
            IDsInPool2.removeAll(fixedIDs2);
        }
        
        //Calculate number of optional move types to do small perturbation
        int numOneWayFromUnselTo1 = (currentSize1 < maxSubsetSize1 ? unselectedIDs.size() : 0); 
        int numOneWayFromUnselTo2 = (currentSize2 < maxSubsetSize2 ? unselectedIDs.size() : 0); 
        int numOneWayFrom1ToUnsel = (currentSize1 > minSubsetSize1 ? IDsInPool1.size() : 0); 
        int numOneWayFrom1To2 = (currentSize1 > minSubsetSize1 && currentSize2 < maxSubsetSize2 ? IDsInPool1.size() : 0);
        int numOneWayFrom2ToUnsel = (currentSize2 > minSubsetSize2 ? IDsInPool2.size() : 0); 
        int numOneWayFrom2To1 = (currentSize2 > minSubsetSize2 && currentSize1 < maxSubsetSize1 ? IDsInPool2.size() : 0);
        int numSwapUnselAnd1 = (!unselectedIDs.isEmpty() && !IDsInPool1.isEmpty() ? unselectedIDs.size()*IDsInPool1.size() : 0);
        int numSwapUnselAnd2 = (!unselectedIDs.isEmpty() && !IDsInPool2.isEmpty() ? unselectedIDs.size()*IDsInPool2.size() : 0);
        int numSwap1And2 = (!IDsInPool1.isEmpty() && !IDsInPool2.isEmpty() ? IDsInPool1.size()*IDsInPool2.size() : 0);
        
        // randomly select type of move
        MoveType selectedMoveType = RouletteSelector.select(
                Arrays.asList(MoveType.FROM_UNSEL_TO_1, MoveType.FROM_UNSEL_TO_2, MoveType.FROM_1_TO_UNSEL, MoveType.FROM_1_TO_2, MoveType.FROM_2_TO_UNSEL, MoveType.FROM_2_TO_1, MoveType.SWAP_UNSEL_1, MoveType.SWAP_UNSEL_2, MoveType.SWAP_1_2), 
                
                Arrays.asList((double) numOneWayFromUnselTo1, (double) numOneWayFromUnselTo2, (double) numOneWayFrom1ToUnsel, (double) numOneWayFrom1To2, (double) numOneWayFrom2ToUnsel, (double) numOneWayFrom2To1, (double) numSwapUnselAnd1, (double) numSwapUnselAnd2, (double) numSwap1And2), 
                rg);

        if (selectedMoveType == null) {
            // no moves
            return null;
        } else {
            // select and return random move of chosen type
            switch (selectedMoveType) {
                // one-way move from unselected pool to 1
                case FROM_UNSEL_TO_1:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(unselectedIDs, rg), poolID1, false);
                // one-way move from unselected pool to 2
                case FROM_UNSEL_TO_2:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(unselectedIDs, rg), poolID2, false);
                // one-way move from 1 to unselected pool
                case FROM_1_TO_UNSEL:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(IDsInPool1, rg), unselectedPoolID, true);
                // one-way move from 1 to 2
                case FROM_1_TO_2:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(IDsInPool1, rg), poolID2, true);
                // one-way move from 2 to unselected pool
                case FROM_2_TO_UNSEL:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(IDsInPool2, rg), unselectedPoolID, true);
                // one-way move from 2 to 1
                case FROM_2_TO_1:
                    return new MultiSubsetMove(SetUtilities.getRandomElement(IDsInPool2, rg), poolID1, true);
                // swap move between unselected pool and 1
                case SWAP_UNSEL_1:
                    return new MultiSubsetSwapMove(SetUtilities.getRandomElement(unselectedIDs, rg), SetUtilities.getRandomElement(IDsInPool1, rg));
                // swap move between unselected pool and 2
                case SWAP_UNSEL_2:
                    return new MultiSubsetSwapMove(SetUtilities.getRandomElement(unselectedIDs, rg), SetUtilities.getRandomElement(IDsInPool2, rg));
                // swap move between pool 1 and 2
                case SWAP_1_2:
                    return new MultiSubsetSwapMove(SetUtilities.getRandomElement(IDsInPool1, rg), SetUtilities.getRandomElement(IDsInPool2, rg));
                default:
                  throw new Error("This should never happen. If this exception is thrown, there is a serious bug in BriroBexNeighbourhood.");
            }
        }
    }

    @Override
    public List<Move<MultiSubsetSolution>> getAllMoves(MultiSubsetSolution solution) {
        if(!solution.getAllPoolIDs().contains(poolID1)) {
            throw new NullPointerException("Error while searching for random move: pool ID = "+ poolID1 +" cannot be found in the given solution.");
        }
        if(!solution.getAllPoolIDs().contains(poolID2)) {
            throw new NullPointerException("Error while searching for random move: pool ID = "+ poolID2 +" cannot be found in the given solution.");
        }
        Set<Integer> IDsInPool1 = solution.getAllDataIDsPerPool().get(poolID1);
        int currentSize1 = IDsInPool1.size();
        Set<Integer> IDsInPool2 = solution.getAllDataIDsPerPool().get(poolID2);
        int currentSize2 = IDsInPool2.size();
        Set<Integer> unselectedIDs = solution.getAllDataIDsPerPool().get(unselectedPoolID);
        
        // do not remove fixed IDs from the selection
        if (fixedIDs1 != null && !fixedIDs1.isEmpty()) {
            // override IDs of selected subset of pool 1 by excluding fixed IDs
            IDsInPool1 = new HashSet<>(IDsInPool1);
            IDsInPool1.removeAll(fixedIDs1);
        }
        if (fixedIDs2 != null && !fixedIDs2.isEmpty()) { 
            // override IDs of selected subset of pool 2 by excluding fixed IDs
            IDsInPool2 = new HashSet<>(IDsInPool2);
            IDsInPool2.removeAll(fixedIDs2);
        }
        
        //Calculate number of optional move types to do small perturbation
        int numOneWayFromUnselTo1 = (currentSize1 < maxSubsetSize1 ? unselectedIDs.size() : 0); 
        int numOneWayFromUnselTo2 = (currentSize2 < maxSubsetSize2 ? unselectedIDs.size() : 0); 
        int numOneWayFrom1ToUnsel = (currentSize1 > minSubsetSize1 ? IDsInPool1.size() : 0); 
        int numOneWayFrom1To2 = (currentSize1 > minSubsetSize1 && currentSize2 < maxSubsetSize2 ? IDsInPool1.size() : 0);
        int numOneWayFrom2ToUnsel = (currentSize2 > minSubsetSize2 ? IDsInPool2.size() : 0); 
        int numOneWayFrom2To1 = (currentSize2 > minSubsetSize2 && currentSize1 < maxSubsetSize1 ? IDsInPool2.size() : 0);
        int numSwapUnselAnd1 = (!unselectedIDs.isEmpty() && !IDsInPool1.isEmpty() ? unselectedIDs.size()*IDsInPool1.size() : 0);
        int numSwapUnselAnd2 = (!unselectedIDs.isEmpty() && !IDsInPool2.isEmpty() ? unselectedIDs.size()*IDsInPool2.size() : 0);
        int numSwap1And2 = (!IDsInPool1.isEmpty() && !IDsInPool2.isEmpty() ? IDsInPool1.size()*IDsInPool2.size() : 0);
        
        // generate list of moves for each move type and combine
        List<Move<MultiSubsetSolution>> moves = new ArrayList<>();
        
        if (numOneWayFromUnselTo1 > 0) {
            for (int id : unselectedIDs) {
                moves.add(new MultiSubsetMove(id, poolID1, false));
            }
        }
        if (numOneWayFromUnselTo2 > 0) {
            for (int id : unselectedIDs) {
                moves.add(new MultiSubsetMove(id, poolID2, false));
            }
        }
        if (numOneWayFrom1ToUnsel > 0) {
            for (int id : IDsInPool1) {
                moves.add(new MultiSubsetMove(id, unselectedPoolID, true));
            }
        }
        if (numOneWayFrom1To2 > 0) {
            for (int id : IDsInPool1) {
                moves.add(new MultiSubsetMove(id, poolID2, true));
            }
        }
        if (numOneWayFrom2ToUnsel > 0) {
            for (int id : IDsInPool2) {
                moves.add(new MultiSubsetMove(id, unselectedPoolID, true));
            }
        }
        if (numOneWayFrom2To1 > 0) {
            for (int id : IDsInPool2) {
                moves.add(new MultiSubsetMove(id, poolID1, true));
            }
        }        
        if (numSwapUnselAnd1 > 0) {
            for (int id1 : unselectedIDs) {
                for (int id2 : IDsInPool1) {
                    moves.add(new MultiSubsetSwapMove(id1, id2));
                }
            }
        }
        if (numSwapUnselAnd2 > 0) {
            for (int id1 : unselectedIDs) {
                for (int id2 : IDsInPool2) {
                    moves.add(new MultiSubsetSwapMove(id1, id2));
                }
            }
        }
        if (numSwap1And2 > 0) {
            for (int id1 : IDsInPool1) {
                for (int id2 : IDsInPool2) {
                    moves.add(new MultiSubsetSwapMove(id1, id2));
                }
            }
        }
          
        return moves;
    }

}

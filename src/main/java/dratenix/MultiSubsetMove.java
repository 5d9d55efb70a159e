package dratenix;

import org.jamesframework.core.search.neigh.Move;

/**
 * Move taking one entity of a {@link MultiSubsetSolution} into another pool
 * (the unselected pool {@link MultiSubsetSolution#UNSELECTEDPOOLID} included).
 */
public class MultiSubsetMove implements Move<MultiSubsetSolution> {

    // entity to be moved
    private final int dataID;
    // pool the entity is moved into
    private final int poolID;
    // whether the entity is selected (in a pool other than the unselected pool) before the move
    private final boolean selected;
    // pool the entity came from, set when the move is applied
    private int previousPoolID;

    /**
     * Creates a move taking the given entity into the given pool.
     * 
     * @param dataID index of the entity to be moved
     * @param poolID index of the pool the entity is moved into (0 is the unselected pool)
     * @param selected <code>true</code> if the entity is selected in a pool before the move
     */
    public MultiSubsetMove(int dataID, int poolID, boolean selected) {
        this.dataID = dataID;
        this.poolID = poolID;
        this.selected = selected;
    }

    @Override
    public void apply(MultiSubsetSolution solution) {
        previousPoolID = solution.getPoolID(dataID);
        if (selected) {
            solution.deselect(dataID);
        }
        if (poolID != MultiSubsetSolution.UNSELECTEDPOOLID) {
            solution.select(dataID, poolID);
        }
    }

    @Override
    public void undo(MultiSubsetSolution solution) {
        solution.deselect(dataID);
        if (previousPoolID != MultiSubsetSolution.UNSELECTEDPOOLID) {
            solution.select(dataID, previousPoolID);
        }
    }

}

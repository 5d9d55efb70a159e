package dratenix;

import org.jamesframework.core.search.neigh.Move;

/**
 * Move swapping two entities between their (different) pools of a {@link MultiSubsetSolution}.
 */
public class MultiSubsetSwapMove implements Move<MultiSubsetSolution> {

    // entities to be swapped
    private final int dataID1;
    private final int dataID2;

    /**
     * Creates a move swapping the two given entities between their pools.
     * 
     * @param dataID1 index of the first entity
     * @param dataID2 index of the second entity
     */
    public MultiSubsetSwapMove(int dataID1, int dataID2) {
        this.dataID1 = dataID1;
        this.dataID2 = dataID2;
    }

    @Override
    public void apply(MultiSubsetSolution solution) {
        solution.swap(dataID1, dataID2);
    }

    @Override
    public void undo(MultiSubsetSolution solution) {
        // swapping again puts both entities back in their pool
        solution.swap(dataID1, dataID2);
    }

}

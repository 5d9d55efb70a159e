/*
 * Reorders a solution's individuals by swapping two positions. Random moves pick two distinct
 * positions uniformly. getAllMoves lists each unordered pair once, so n individuals give n(n-1)/2
 * moves, and an empty list when n is below 2.
 */
package belreLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jamesframework.core.search.neigh.Move;
import org.jamesframework.core.search.neigh.Neighbourhood;

/**
 * Neighbourhood of an order of individuals: each move swaps the positions of two individuals.
 */
public class BelreLorNeighbourhood implements Neighbourhood<BelreLorSolution> {

    @Override
    public Move<BelreLorSolution> getRandomMove(BelreLorSolution solution, Random rnd) {
        int size = solution.getIndividuals().size();
        // With fewer than two individuals no swap exists, so null means no move.
        if (size < 2) {
            return null;
        }
        //two different positions
        int i = rnd.nextInt(size);
        // j is drawn from size-1 values and shifted past i, so it never equals i; e.g. size 4 and
        // i=2: a draw of 2 becomes 3.
        int j = rnd.nextInt(size - 1);
        if (j >= i) {
            j++;
        }
        return new BelreLorSwapMove(i, j);
    }

    @Override
    public List<Move<BelreLorSolution>> getAllMoves(BelreLorSolution solution) {
        List<Move<BelreLorSolution>> moves = new ArrayList<>();
        int size = solution.getIndividuals().size();
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                moves.add(new BelreLorSwapMove(i, j));
            }
        }
        return moves;
    }

    /**
     * Move swapping the individuals at two positions.
     */
    public static class BelreLorSwapMove implements Move<BelreLorSolution> {

        private final int i;
        private final int j;

        public BelreLorSwapMove(int i, int j) {
            this.i = i;
            this.j = j;
        }

        @Override
        public void apply(BelreLorSolution solution) {
            solution.swapIndividualEntries(i, j);
        }

        @Override
        public void undo(BelreLorSolution solution) {
            // A swap is its own inverse, so undo repeats apply.
            solution.swapIndividualEntries(i, j);
        }

    }

}

/*
 * Unit tests for a multi-pool subset solution where each ID sits in one numbered pool or in the
 * unselected pool. They check direct select, deselect and swap calls, then that each move's undo
 * restores the starting solution. They also check that random solutions from the problem respect
 * per-pool size bounds, that invalid bounds are rejected, and that a swap neighbourhood leaves
 * fixed IDs where they are. setUp rebuilds the same six-ID solution before every test, so no test
 * sees another's changes.
 */
package dratenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.search.neigh.Move;
import org.junit.Before;
import org.junit.Test;

public class DratenixTest {

    // IDs 0..5, pool 1 {0, 1}, pool 2 {2, 3}, unselected {4, 5}
    private Set<Integer> ids;
    private MultiSubsetSolution solution;

    @Before
    public void setUp() {
        ids = new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5));
        Map<Integer, Set<Integer>> pools = new HashMap<>();
        pools.put(1, new HashSet<>(Arrays.asList(0, 1)));
        pools.put(2, new HashSet<>(Arrays.asList(2, 3)));
        solution = new MultiSubsetSolution(ids, pools.keySet(), pools);
    }

    @Test
    public void testSolutionSelectDeselectSwap() {
        assertFalse(solution.select(0, 2));     // already selected
        assertTrue(solution.select(5, MultiSubsetSolution.UNSELECTEDPOOLID));
        assertEquals(new HashSet<>(Arrays.asList(4, 5)), solution.getUnselectedIDs());
        assertTrue(solution.select(4, 2));
        assertEquals(2, solution.getPoolID(4));
        assertTrue(solution.deselect(4));
        assertFalse(solution.deselect(4));
        assertFalse(solution.swap(0, 1));       // same pool
        assertTrue(solution.swap(0, 5));
        assertEquals(0, solution.getPoolID(0));
        assertEquals(new HashSet<>(Arrays.asList(1, 5)), solution.getSelectedIDsForThisPool(1));
        // The copy must compare equal, which the move test relies on when it compares against its
        // saved copy.
        assertEquals(solution, solution.copy());
    }

    @Test
    public void testMovesApplyUndo() {
        // Saved before any move so each undo can be compared against it.
        MultiSubsetSolution initial = (MultiSubsetSolution) solution.copy();
        Move<MultiSubsetSolution>[] moves = new Move[]{new MultiSubsetSwapMove(0, 2), new MultiSubsetMove(4, 1, false),
            new MultiSubsetMove(1, 2, true), new MultiSubsetMove(3, MultiSubsetSolution.UNSELECTEDPOOLID, true)};
        // Pairs of {ID, expected pool after apply}. The last row expects pool 0, which is the
        // unselected pool ID.
        int[][] movedTo = {{0, 2}, {4, 1}, {1, 2}, {3, 0}};
        // Every move is undone before the next is applied, so each move starts from the initial
        // solution.
        for (int m = 0; m < moves.length; m++) {
            moves[m].apply(solution);
            assertEquals(movedTo[m][1], solution.getPoolID(movedTo[m][0]));
            moves[m].undo(solution);
            assertEquals(initial, solution);
        }
    }

    @Test
    public void testMultiSubsetProblem() {
        // IntegerIdentifiedData has only getIDs here, so a lambda can supply it.
        IntegerIdentifiedData data = () -> ids;
        // Pool 1 may hold 1 or 2 IDs and pool 2 exactly 2, so 2 or 3 of the six IDs stay
        // unselected.
        List<Integer> min = Arrays.asList(1, 2);
        List<Integer> max = Arrays.asList(2, 2);
        MultiSubsetProblem<IntegerIdentifiedData> problem = new MultiSubsetProblem<>(new ConstantObjective(), data, min, max);
        // Twenty draws give some coverage of both sizes allowed for pool 1.
        for (int i = 0; i < 20; i++) {
            MultiSubsetSolution sol = problem.createRandomSolution();
            int size1 = sol.getSelectedIDsForThisPool(1).size();
            assertTrue(size1 >= 1 && size1 <= 2);
            assertEquals(2, sol.getSelectedIDsForThisPool(2).size());
            assertEquals(ids.size() - size1 - 2, sol.getUnselectedIDs().size());
        }
        List<List<List<Integer>>> wrong = Arrays.asList(
            Arrays.asList(Arrays.asList(-1, 2), max),           // negative minimum
            Arrays.asList(Arrays.asList(3, 2), Arrays.asList(3, 4)),    // maxima above the number of IDs
            Arrays.asList(Collections.singletonList(1), max),   // sizes differ in number
            Arrays.asList(Arrays.asList(3, 1), max));           // minimum above maximum
        // Each case has to fail in the constructor. Reaching fail means the bad sizes were
        // accepted.
        for (List<List<Integer>> sizes : wrong) {
            try {
                new MultiSubsetProblem<>(new ConstantObjective(), data, sizes.get(0), sizes.get(1));
                fail("sizes accepted: " + sizes);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void testSingleSwapNeighbourhoodFixedIDs() {
        Set<Integer> fixed = new HashSet<>(Arrays.asList(0, 4));
        // 0 (pool 1) and 4 (unselected) are fixed, which leaves only 1 and 5 free to trade.
        SingleSwapNeighbourhood neigh = new SingleSwapNeighbourhood(1, fixed);
        List<Move<MultiSubsetSolution>> moves = neigh.getAllMoves(solution);
        // swaps of 1 with 5 only
        assertEquals(1, moves.size());
        // Seeded so the random moves repeat from run to run.
        Random rnd = new Random(1);
        for (int i = 0; i < 10; i++) {
            // Each random move gets a fresh copy, so every draw starts from the same solution.
            MultiSubsetSolution sol = (MultiSubsetSolution) solution.copy();
            neigh.getRandomMove(sol, rnd).apply(sol);
            // The only possible move swaps 1 with 5, so 0 and 4 stay put and 5 always ends up in
            // pool 1.
            assertEquals(1, sol.getPoolID(0));
            assertEquals(0, sol.getPoolID(4));
            assertEquals(1, sol.getPoolID(5));
        }
        // Four moves match the 2 × 2 pairings of pool 1 {0, 1} with pool 2 {2, 3} when nothing is
        // fixed.
        assertEquals(4, new SingleSwapNeighbourhood(1, 2).getAllMoves(solution).size());
    }

    // objective giving every solution the same value
    private static class ConstantObjective implements org.jamesframework.core.problems.objectives.Objective<MultiSubsetSolution, IntegerIdentifiedData> {
        @Override
        public SimpleEvaluation evaluate(MultiSubsetSolution solution, IntegerIdentifiedData data) {
            // A constant value means the random-solution test depends only on pool sizes.
            return SimpleEvaluation.WITH_VALUE(0.0);
        }

        @Override
        public boolean isMinimizing() {
            return true;
        }
    }

}

/*
 * Tests for a replicated-design search: six plots in two blocks of three, with four entries
 * related through a 4×4 matrix. A from-scratch criterion serves as the reference: build the
 * plot-entry incidence matrix, form C = T'ST + G^-1, invert it, and average the pairwise variance
 * terms. The searches must match that reference and never do worse than the starting design. The
 * incremental M1 and M2 updates after a swap must equal full products. Each neighbourhood move
 * must change the design and undo back to it, and bad problem parameters must make the factory
 * throw.
 */
package pRep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import dratenix.FactoryException;
import dratenix.MSSearchParameters;
import dratenix.MatrixOperations;
import dratenix.SearchParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jamesframework.core.search.Search;
import org.jamesframework.core.search.neigh.Move;
import org.junit.Before;
import org.junit.Test;

public class PRepTest {

	private PRepData inputData;
	private PRepProblemParameters problemParameters;
	private MSSearchParameters MSSearchData;
	private PRepObjective objective;
	private double[][] Smatrix;
	private double[][] GTInvmatrix;
	private List<Integer> initialEntries;

	@Before
	public void setUp() {
		//six plots in two blocks of three; entries 1 and 2 replicated, 3 and 4 not
		initialEntries = Arrays.asList(1, 2, 1, 3, 2, 4);
		double[][] initialDesignTable = new double[6][];
		Smatrix = new double[6][6];
		for (int plot = 0; plot < 6; plot++) {
			// Each row holds the 1-based plot, block, position in block and entry. For example,
			// plot 4 gives {5, 2, 2, 2}.
			initialDesignTable[plot] = new double[]{plot + 1, plot / 3 + 1, plot % 3 + 1, initialEntries.get(plot)};
			for (int other = 0; other < 6; other++) {
				//block effects removed: I - 1/3 within a block
				Smatrix[plot][other] = (plot == other ? 1.0 : 0.0) - (plot / 3 == other / 3 ? 1.0 / 3 : 0.0);
			}
		}
		// One row and column per entry, block diagonal: entries 1 and 2 are linked by 0.2, entries
		// 3 and 4 by 0.5.
		GTInvmatrix = new double[][]{{1.0, 0.2, 0, 0}, {0.2, 1.0, 0, 0}, {0, 0, 1.0, 0.5}, {0, 0, 0.5, 1.0}};
		inputData = new PRepData(initialDesignTable, Smatrix, GTInvmatrix);
		problemParameters = new PRepProblemParameters(inputData);
		MSSearchData = new MSSearchParameters(new SearchParameters(500, 100, 300), 0.1);
		objective = new PRepObjective();
	}

	//2/(t-1) * (trace(C^-1) - 1'C^-1 1 / t), with C = T'ST + G^-1, from scratch
	private double criterion(List<Integer> entries) {
		// Incidence of plot to entry, 6×4. Entries are 1-based, hence the -1.
		int[][] T = new int[6][4];
		for (int plot = 0; plot < 6; plot++) {
			T[plot][entries.get(plot) - 1] = 1;
		}
		// The transpose is filled directly rather than computed, so that T'S and T'ST can be
		// formed.
		int[][] Tt = new int[4][6];
		for (int plot = 0; plot < 6; plot++) {
			Tt[entries.get(plot) - 1][plot] = 1;
		}
		double[][] Cinv = MatrixOperations.matrixInverseGaussianElimination(MatrixOperations.matrixAddition(
				MatrixOperations.matrixMultiplication(MatrixOperations.matrixMultiplication(Tt, Smatrix), T), GTInvmatrix));
		int[] ones = {1, 1, 1, 1};
		// With t = 4 entries, 2/(t-1) is 2/3, and 1'C^-1 1 is the sum of every element of C^-1.
		return 2.0 / 3 * (MatrixOperations.matrixTrace(Cinv) - MatrixOperations.matrixMultiplication(ones, MatrixOperations.matrixMultiplication(Cinv, ones)) / 4);
	}

	@Test
	public void testSearch() throws FactoryException {
		//two searches in a row on the same data, the second at another temperature
		for (double temperature : new double[]{0.1, 0.5}) {
			// The cast makes a null argument pick the Object constructor overload rather than the
			// List one.
			Search<PRepSolution> search = PRepFactory.createSearch(problemParameters, new MSSearchParameters(new SearchParameters(500, 100, 300), temperature), new PRepSolution((Object) null));
			search.start();
			List<Integer> best = new ArrayList<>(search.getBestSolution().getEntries());
			System.out.println("Best design: " + best + " with criterion " + search.getBestSolutionEvaluation());
			assertEquals(criterion(best), search.getBestSolutionEvaluation().getValue(), 1e-9);
			// A smaller criterion is better, so the best design may not score above the starting
			// design.
			assertTrue(search.getBestSolutionEvaluation().getValue() <= criterion(initialEntries) + 1e-12);
			best.sort(null);
			// Moves only exchange entries between plots, so the multiset of entries stays {1, 1,
			// 2, 2, 3, 4}.
			assertEquals(Arrays.asList(1, 1, 2, 2, 3, 4), best);
		}
	}

	@Test
	public void testMatrixUpdates() {
		//the initial design, scored as the factory does with plots {0, 0}
		PRepSolution.swappedPlots = new int[]{0, 0};
		PRepSolution.swappedEntries = new int[2];
		assertEquals(criterion(initialEntries), objective.evaluate(new PRepSolution(initialEntries), inputData).getValue(), 1e-9);
		//swap plots 1 (entry 2) and 3 (entry 3)
		int[][] T = objective.swapRowsTreatmentsMatrix(inputData.getCurrentTreatmentsMatrix(), 1, 3, 2, 3);
		int[][] Tt = objective.swapColumnsTreatmentsTransposeMatrix(inputData.getCurrentTreatmentsTransposeMatrix(), 1, 3, 2, 3);
		double[][] M1 = PRepMatrixTransformations.M1M(Smatrix, Tt, inputData.getCurrentM1Matrix(), 2, 3);
		double[][] M2 = PRepMatrixTransformations.M2M(T, inputData.getCurrentM2Matrix(), M1, 2, 3);
		// Full products from the swapped matrices give the reference for the incremental results.
		double[][] M1Full = MatrixOperations.matrixMultiplication(Tt, Smatrix);
		double[][] M2Full = MatrixOperations.matrixMultiplication(M1Full, T);
		// M1 is 4×6 and M2 is 4×4. Both have one row per entry, so four rows cover each of them.
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(M1Full[i], M1[i], 1e-12);
			assertArrayEquals(M2Full[i], M2[i], 1e-12);
		}
		//Gauss-Jordan needing a row swap
		double[][] inverse = MatrixOperations.matrixInverseGaussianElimination(new double[][]{{0, 2}, {1, 1}});
		assertArrayEquals(new double[]{-0.5, 1}, inverse[0], 1e-12);
		assertArrayEquals(new double[]{0.5, 0}, inverse[1], 1e-12);
	}

	@Test
	public void testNeighbourhood() {
		PRepSolutionNeighbourhood neighbourhood = new PRepSolutionNeighbourhood(inputData);
		PRepSolution solution = new PRepSolution(new ArrayList<>(initialEntries));
		//15 pairs of plots, less (0, 2) and (1, 4) holding the same entry
		List<Move<PRepSolution>> moves = neighbourhood.getAllMoves(solution);
		assertEquals(13, moves.size());
		// Thirty seeded random moves are appended, so they are checked together with all 13 listed
		// moves.
		Random random = new Random(3);
		for (int i = 0; i < 30; i++) {
			moves.add(neighbourhood.getRandomMove(solution, random));
		}
		for (Move<PRepSolution> move : moves) {
			// Each move must change the design, and its undo must restore it before the next move
			// runs on the same solution.
			move.apply(solution);
			assertNotEquals(initialEntries, solution.getEntries());
			move.undo(solution);
			assertEquals(initialEntries, solution.getEntries());
		}
	}

	@Test(expected = FactoryException.class)
	public void testWrongData() throws FactoryException {
		// The parameters are built from a string instead of PRepData, and createSearch is expected
		// to reject them with FactoryException.
		PRepFactory.createSearch(new PRepProblemParameters("design"), MSSearchData, new PRepSolution((Object) null));
	}
}

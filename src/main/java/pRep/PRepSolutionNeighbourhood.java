package pRep;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jamesframework.core.search.neigh.Move;
import org.jamesframework.core.search.neigh.Neighbourhood;

/**
 * Neighbourhood of a p-rep design: each move swaps the entries of two plots that hold different entries.
 */
public class PRepSolutionNeighbourhood implements Neighbourhood<PRepSolution> {

	private final int numberPlots;

	/**
	 * @param data the p-rep data, one plot per row of its initial design
	 */
	public PRepSolutionNeighbourhood(PRepData data) {
		numberPlots = data.getInitialDesignTable().length;
	}

	@Override
	public Move<PRepSolution> getRandomMove(PRepSolution solution, Random rnd) {
		List<Integer> entries = solution.getEntries();
		int plot1 = rnd.nextInt(numberPlots);
		// plots holding another entry than the first plot
		List<Integer> plots2 = new ArrayList<>();
		for (int plot = 0; plot < numberPlots; plot++) {
			if (!entries.get(plot).equals(entries.get(plot1))) {
				plots2.add(plot);
			}
		}
		if (plots2.isEmpty()) {
			return null;
		}
		return new PRepSwapMove(plot1, plots2.get(rnd.nextInt(plots2.size())));
	}

	@Override
	public List<Move<PRepSolution>> getAllMoves(PRepSolution solution) {
		List<Integer> entries = solution.getEntries();
		List<Move<PRepSolution>> moves = new ArrayList<>();
		for (int plot1 = 0; plot1 < numberPlots; plot1++) {
			for (int plot2 = plot1 + 1; plot2 < numberPlots; plot2++) {
				if (!entries.get(plot1).equals(entries.get(plot2))) {
					moves.add(new PRepSwapMove(plot1, plot2));
				}
			}
		}
		return moves;
	}

	/**
	 * Move swapping the entries of two plots; it records the two plots for the objective.
	 */
	public static class PRepSwapMove implements Move<PRepSolution> {

		private final int plot1;
		private final int plot2;

		public PRepSwapMove(int plot1, int plot2) {
			this.plot1 = plot1;
			this.plot2 = plot2;
		}

		@Override
		public void apply(PRepSolution solution) {
			solution.setCurrentSwappedPlots(new int[]{plot1, plot2});
			solution.swapPlots(plot1, plot2);
		}

		@Override
		public void undo(PRepSolution solution) {
			solution.swapPlots(plot1, plot2);
		}

	}

}

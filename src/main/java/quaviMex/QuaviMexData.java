package quaviMex;

import java.util.HashSet;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;
import org.jamesframework.core.subset.SubsetSolution;

/**
 * Marker positions of one chromosome, one ID per marker (0..), and the markers that must be selected.
 */
public class QuaviMexData implements IntegerIdentifiedData {

	private final double[] chromosomeMarkers;
	private final int[] inclusionSet;
	private final Set<Integer> ids;

	/**
	 * @param chromosomeMarkers position of each marker
	 * @param inclusionSet IDs (Java) of the markers that must be selected, or null
	 */
	public QuaviMexData(double[] chromosomeMarkers, int[] inclusionSet) {
		this.chromosomeMarkers = chromosomeMarkers;
		this.inclusionSet = inclusionSet;
		ids = new HashSet<>();
		for (int i = 0; i < chromosomeMarkers.length; i++) {
			ids.add(i);
		}
	}

	@Override
	public Set<Integer> getIDs() {
		return ids;
	}

	public int[] getInclusionSet() {
		return inclusionSet;
	}

	/**
	 * @param selected IDs of the selected markers
	 * @return their positions, in the same order
	 */
	public double[] getChromosomeMarkerPositions(Integer[] selected) {
		double[] positions = new double[selected.length];
		for (int i = 0; i < selected.length; i++) {
			positions[i] = chromosomeMarkers[selected[i]];
		}
		return positions;
	}

	/**
	 * @param selected IDs of the selected markers
	 * @return their IDs in R (ID + 1)
	 */
	public int[] getQuaviMexIdsR(Set<Integer> selected) {
		return selected.stream().mapToInt(id -> id + 1).toArray();
	}

	/**
	 * @param selected IDs of the selected markers
	 * @return the smallest distance between two selected markers ({@link QuaviMexObjective})
	 */
	public double getSolutionObjectiveScore(Set<Integer> selected) {
		return new QuaviMexObjective().evaluate(new SubsetSolution(ids, selected), this).getValue();
	}

}

/*
 * Scores a marker subset by the smallest distance between any two selected marker positions, and
 * the search maximizes that score, which favours well-spread markers.
 */
package quaviMex;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.subset.SubsetSolution;

public class QuaviMexObjective implements Objective<SubsetSolution, QuaviMexData>{

	@Override
	public boolean isMinimizing() {
		return false;
	}

	@Override
	public Evaluation evaluate(SubsetSolution solution, QuaviMexData data) {
		
		Integer[] selected = new Integer [solution.getNumSelectedIDs()];
		solution.getSelectedIDs().toArray(selected);
		int solutionSize = selected.length;
	
		double[] solutionMarkers = data.getChromosomeMarkerPositions(selected);

		// Smallest pairwise distance between the selected marker positions
		double minDistance = 100000000;
		// Each unordered pair is checked once. For positions 90, 51 and 8 the gaps are 39, 82 and
		// 43, so the score is 39. With fewer than two markers the loop never runs and the start
		// value 100000000 is returned.
		for (int i = 0; i < solutionSize-1; i++){
			for (int j = (i+1); j < solutionSize; j++){
				double minDistanceCurrent = Math.abs(solutionMarkers[i] - solutionMarkers[j]);
				if (minDistanceCurrent < minDistance){
					minDistance = minDistanceCurrent;
				}
				
			}
		}
		
		return SimpleEvaluation.WITH_VALUE(minDistance);
	}

}

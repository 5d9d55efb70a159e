package cyroLia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.subset.SubsetSolution;

public class CyroLiaObjective implements Objective<SubsetSolution, CyroLiaData> {

	/**
	 * Constructor for a marker selection objective for small subset selection
	 */
	public CyroLiaObjective(){

	}

	@Override
	public boolean isMinimizing(){
		return true;
	}


	/**
	 * evaluate this solution
	 * @param subsetSolution a marker selection subset solution to be evaluated
	 * @param markerSelectionData the data object containing marker selection information
	 * @return an evaluation using the formula:
	 * 			sqrt(
	 * 				k * sum over all chromosomes:
	 * 					sum over all selected markers on the chromosome with position x:
	 * 						(x - y)^2 // where y is the position of the next smaller used marker or 0 (when it's the first)
	 * 					+ (l - z)^2 // where l is the length of the chromosome and z the position of the last selected marker
	 * 			) / L	// where k is the number of selected markers and L the total length of all the chromosomes
	 */
	@Override
	public Evaluation evaluate(SubsetSolution subsetSolution, CyroLiaData markerSelectionData) {
		//turn selected IDs into selected markers:
		int[][] selection = markerSelectionData.getSelectedChromosomesInternal(subsetSolution.getSelectedIDs());
		int nrOfSelectedMarkers = subsetSolution.getNumSelectedIDs();
		double totalLength = 0.0;
		
		ArrayList<CyroLiaChromosome> selectedChromosomes = new ArrayList<CyroLiaChromosome>();
		for(CyroLiaChromosome c : markerSelectionData.getChromosomes()){
			selectedChromosomes.add( new CyroLiaChromosome(c.getName(), c.getLength(), new TreeSet<CyroLiaMarker>()));
			totalLength += c.getLength();
		}
		
		for(int index = 0; index < selection.length; index++ ){
			int chrNr = selection[index][0];
			int markerNr = selection[index][1];
			Iterator<CyroLiaMarker> it = markerSelectionData.getChromosomes().get(chrNr).getMarkers().iterator();
			CyroLiaMarker current = null;
			for(int j = 0; it.hasNext() && j <= markerNr; j++){
				current = it.next();
			}
			selectedChromosomes.get(chrNr).getMarkers().add(current);
		}
		
		//calculate score using the above mentioned formula:
		double result = 0.0;
		for(CyroLiaChromosome c : selectedChromosomes){
			double prevPos = 0.0;
			Iterator<CyroLiaMarker> markersIter = c.getMarkers().iterator();
			while(markersIter.hasNext()){
				double pos = markersIter.next().getPosition();
				result += Math.pow(pos - prevPos, 2);
				prevPos = pos;
			}
			result += Math.pow(c.getLength() - prevPos, 2);
		}
		double eval = Math.sqrt(result * nrOfSelectedMarkers) / totalLength;
		return SimpleEvaluation.WITH_VALUE(eval);
	}

}

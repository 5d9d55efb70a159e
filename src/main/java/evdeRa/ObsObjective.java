package evdeRa;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.subset.SubsetSolution;

/**
 * Objective class used to maximise {@link ObsBlender} objective function. 
 * 
 * <p>
 * The {@link Objective} <code>isMinimizing()</code> method returns <code>false</code>, hence it is a maximisation of the 
 * objective function returned by the {@link #evaluate(SubsetSolution, ObsData)}. Thus, the objective function returns a single value
 * <code>v &in; &#8477;</code> of which the maximum is searched.
 * 
 * <p>
 * The objective function combines the selection gain with either a genetic similarity or an inbreeding coefficient
 * measurement, both described in {@link ObsData}.
 */

public class ObsObjective implements Objective<SubsetSolution, ObsData> {

    @Override
    public boolean isMinimizing() {
        return false;
    }

    @Override
    public Evaluation evaluate(SubsetSolution solution, ObsData data) {
	
		// Get the selected IDs for the given solution
		Integer[] selected = new Integer[solution.getNumSelectedIDs()];
		solution.getSelectedIDs().toArray(selected);
		int solutionSize = selected.length;

		// Estimate score: 
		// Given a phenotypic simplified matrix of dimensions [number of offspring x 4]
		
		// SELECTION GAIN 
		// Summarised as the average of the fourth phenotype column:

		double STGain = 0;
		// For every offspring selected in the current solution
		for (int i = 0; i < solutionSize; i++) {
			// Sum the fourth phenotype column over every selected offspring
			STGain += data.getOffspringPhenotypeSimplified()[selected[i]][3];
		}
		// Normalise by number of selected offspring
		STGain = STGain/selected.length;
		// Multiply score by weight (1-v) of the gain component
		STGain = (1 - data.getGeneticSimilarityWeight()) * STGain;	

		double diversity = 0;
		// GENETIC SIMILARITY OR INBREEDING COEFFICIENT MEASUREMENT
		if (data.useInbreedingCoefficient()==false){
			double geneticSimilarityEvaluation = data.getSolutionGeneticSimilarity(selected);
			// Subtract genetic similarity as m(S)
			diversity -= geneticSimilarityEvaluation;
		}
		else{
			double inbreedingCoefficientEvaluation = data.getInbreedingMeasurement(selected, true);
			// Add inbreeding coefficient measurement as m(S)
			diversity += inbreedingCoefficientEvaluation;
		}

		// Multiply score by weight (v) of the genetic similarity / inbreeding coefficient component
		diversity = data.getGeneticSimilarityWeight() * diversity;	

		// Objective score is gain plus diversity measurements
		return SimpleEvaluation.WITH_VALUE(STGain + diversity);

    }

}

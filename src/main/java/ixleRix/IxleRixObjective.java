package ixleRix;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.subset.SubsetSolution;

/*
 * The objective to be maximized is the minor allele frequency score of the selected crossing combinations.
 */

public class IxleRixObjective implements Objective<SubsetSolution, IxleRixData>{

    @Override
    public boolean isMinimizing() {
        return false; // maximizing
    }

    @Override
    public Evaluation evaluate(SubsetSolution solution, IxleRixData data) {
        
        final Integer[] selected = new Integer[solution.getNumSelectedIDs()];
        solution.getSelectedIDs().toArray(selected);
        
        return SimpleEvaluation.WITH_VALUE(data.getMinorAllelesFrequencyScore(selected));
        
    }    
}

package velnoRa;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;
import org.jamesframework.core.subset.SubsetSolution;

//evaluate solution based on key objective
public class VelnoRaObjectiveMax implements Objective<SubsetSolution, VelnoRaData> {

    //this is a maximisation problem
    @Override
    public boolean isMinimizing(){
        return false;
    }

    //evaluate solution obtained for subset using problem data
    @Override
    public Evaluation evaluate(SubsetSolution solution, VelnoRaData data) {
        // convert IDs from Set to (Integer) array
        Integer[] selected = new Integer[solution.getNumSelectedIDs()];
        solution.getSelectedIDs().toArray(selected);

        // retrieve the inbreeding coefficient score from the data and then return as objective value
        // based on the solution IDs given
        return SimpleEvaluation.WITH_VALUE(data.getInbreedingCoefficientScore(selected));
    }
}

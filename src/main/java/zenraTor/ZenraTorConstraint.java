package zenraTor;

import org.jamesframework.core.problems.constraints.Constraint;
import org.jamesframework.core.problems.constraints.validations.SimpleValidation;
import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.subset.SubsetSolution;

//budget constraint: the total population size of the selected crossing combinations stays within the budget;
//the numbers of feasible and infeasible solutions judged are shared by all instances
public class ZenraTorConstraint implements Constraint<SubsetSolution, ZenraTorData> {

    private static int numberFeasibleSolutions = 0;
    private static int numberInfeasibleSolutions = 0;

    @Override
    public Validation validate(SubsetSolution solution, ZenraTorData data) {
        if (data.getGapdSolutionTotalNumberProgenies(solution.getSelectedIDs()) <= data.getTotalNumberProgeniesBudget()) {
            numberFeasibleSolutions++;
            return SimpleValidation.PASSED;
        }
        numberInfeasibleSolutions++;
        return SimpleValidation.FAILED;
    }

    public void clearCount() {
        numberFeasibleSolutions = 0;
        numberInfeasibleSolutions = 0;
    }

    public int getNumberFeasibleSolutions() {
        return numberFeasibleSolutions;
    }

    public int getNumberInfeasibleSolutions() {
        return numberInfeasibleSolutions;
    }
}

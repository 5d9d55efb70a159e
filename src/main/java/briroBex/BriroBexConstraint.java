package briroBex;

import dratenix.MultiSubsetSolution;

import java.util.ArrayList;
import java.util.List;

import org.jamesframework.core.problems.constraints.Constraint;
import org.jamesframework.core.problems.constraints.validations.SimpleValidation;
import org.jamesframework.core.problems.constraints.validations.Validation;

/**
 * Demands on the heterotic pools, one row of constraint parameters each {name, value for pool 1, value for pool 2}
 * ("" for no demand): for a trait constraint name, the pool holds at least one parent with that categorical value;
 * for "relationship", the mean relationship over the pairs of parents within the pool does not exceed the value.
 */
public class BriroBexConstraint implements Constraint<MultiSubsetSolution, BriroBexData> {

    @Override
    public Validation validate(MultiSubsetSolution solution, BriroBexData data) {
        for (String[] demand : data.getConstraintParameters()) {
            for (int poolID = 1; poolID <= 2; poolID++) {
                String value = demand[poolID];
                if (!value.isEmpty() && !meetsDemand(new ArrayList<>(solution.getSelectedIDsForThisPool(poolID)), demand[0], value, data)) {
                    return SimpleValidation.FAILED;
                }
            }
        }
        return SimpleValidation.PASSED;
    }

    private boolean meetsDemand(List<Integer> pool, String name, String value, BriroBexData data) {
        if (name.equals("relationship")) {
            double sum = 0;
            int count = 0;
            for (int i = 0; i < pool.size(); i++) {
                for (int j = i + 1; j < pool.size(); j++) {
                    sum += data.getRelationship(pool.get(i), pool.get(j));
                    count++;
                }
            }
            return count == 0 || sum / count <= Double.parseDouble(value);
        }
        return pool.stream().anyMatch(id -> value.equals(data.getParent(id).getTraitConstraintValue(name)));
    }
}

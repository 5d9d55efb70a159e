/*
 * Rejects a subset solution that leaves out any marker the data's inclusion set requires, reading
 * only that set and the selected IDs.
 */
package quaviMex;

import org.jamesframework.core.problems.constraints.Constraint;
import org.jamesframework.core.problems.constraints.validations.SimpleValidation;
import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.subset.SubsetSolution;

/**
 * Passes when every marker of the inclusion set is selected.
 */
public class QuaviMexConstraint implements Constraint<SubsetSolution, QuaviMexData> {

	@Override
	public Validation validate(SubsetSolution solution, QuaviMexData data) {
		for (int id : data.getInclusionSet()) {
			if (!solution.getSelectedIDs().contains(id)) {
				// Stops at the first required marker not selected.
				return SimpleValidation.FAILED;
			}
		}
		// An empty inclusion set lets every solution pass.
		return SimpleValidation.PASSED;
	}

}

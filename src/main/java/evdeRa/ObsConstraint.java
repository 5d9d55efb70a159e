/*
 * Rejects a subset solution that leaves out any offspring the data's inclusion set requires,
 * reading only that set and the selected IDs.
 */
package evdeRa;

import org.jamesframework.core.problems.constraints.Constraint;
import org.jamesframework.core.problems.constraints.validations.SimpleValidation;
import org.jamesframework.core.problems.constraints.validations.Validation;
import org.jamesframework.core.subset.SubsetSolution;

/**
 * Passes when every offspring of the inclusion set is selected.
 */
public class ObsConstraint implements Constraint<SubsetSolution, ObsData> {

	@Override
	public Validation validate(SubsetSolution solution, ObsData data) {
		for (int id : data.getInclusionSet()) {
			if (!solution.getSelectedIDs().contains(id)) {
				// Stops at the first required ID not selected.
				return SimpleValidation.FAILED;
			}
		}
		// An empty inclusion set lets every solution pass.
		return SimpleValidation.PASSED;
	}

}

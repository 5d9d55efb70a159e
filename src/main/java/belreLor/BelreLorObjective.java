package belreLor;

import java.util.List;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;

/**
 * Scores an ordering by summing differences between neighbours in that order only. A lower score
 * is better.
 */
public class BelreLorObjective implements Objective<BelreLorSolution, BelreLorData> {
    @Override
    public Evaluation evaluate(BelreLorSolution solution, BelreLorData data) {
        //setup vars
        List<Integer> currentSolution = solution.getIndividuals();
        int numberEnvironments = data.getNumberEnvironments();

        double objectiveScore = 0.0;
        double totalEnvironmentalDistance = 0.0;
        double totalGradientDistance = 0.0;
        int numberMissingEnvironmentScoresCount = 0; //used to adjust environmental for scaled the gradient
        int numberMissingGradientScoresCount = 0; //used to adjust gradient for scaled the environmental

        //subObjective1 - calculate environmental distance - for all pairwise comparisons between each environment for the current individual
        for (int i = 0; i < data.getNumberIndividuals()-1; i++) {
            // Only consecutive positions are compared, so n individuals give n-1 pairs. With zero
            // or one individual no pair is scored.
            int j = i+1; //useful for looking at pairwise
            double currentPairEnvironmentalDistance = 0.0;
            for (int k = 0; k < data.getNumberEnvironments(); k++) {
                // A cell counts only when both individuals have a value. Each skipped cell adds
                // one to the missing count used in the gradient scaling.
                if (data.phenotypeEnvironmentScoresNormalised[currentSolution.get(i)][k] != BelreLorData.MISSING && data.phenotypeEnvironmentScoresNormalised[currentSolution.get(j)][k] != BelreLorData.MISSING) {
                    double environmentScore1 = data.getPhenotypeEnvironmentScores()[currentSolution.get(i)][k]; //get the phenotype for environment k and loop each pairwise set of individual entries
                    double environmentScore2 = data.getPhenotypeEnvironmentScores()[currentSolution.get(j)][k];
                    double environmentalDistance = Math.abs(environmentScore1 - environmentScore2);
                    currentPairEnvironmentalDistance = currentPairEnvironmentalDistance + environmentalDistance;
                } else {
                    numberMissingEnvironmentScoresCount++;
                }
            }
            totalEnvironmentalDistance = totalEnvironmentalDistance + currentPairEnvironmentalDistance;
            //subObjective2 - calculate gradient distance for the current pair of individuals
            double currentPairGradientDistance = 0.0;
            // Only the first numberEnvironments-1 gradient columns are compared.
            for (int k = 0; k < data.getNumberEnvironments()-1; k++) {
                if (data.gradientsMatrix[currentSolution.get(i)][k] != BelreLorData.MISSING && data.gradientsMatrix[currentSolution.get(j)][k] != BelreLorData.MISSING) {
                    currentPairGradientDistance = currentPairGradientDistance + Math.abs(data.gradientsMatrix[currentSolution.get(j)][k] - data.gradientsMatrix[currentSolution.get(i)][k]);
                } else {
                    numberMissingGradientScoresCount++;
                }
            }
            totalGradientDistance = totalGradientDistance + currentPairGradientDistance;
        }

        // Puts both totals on a comparable footing, since the environment loop covers one more
        // column per pair than the gradient loop. For example, 4 environments scale the total by
        // 3/4 = 0.75.
        totalEnvironmentalDistance = ((double)(numberEnvironments-1)/numberEnvironments)*totalEnvironmentalDistance; //scale total evironmental distance
        System.out.println("totalEnvironmentalDistanceAdjusted: " + totalEnvironmentalDistance);
        //not sure I need to do this here. Can do it when multiplied by weightings
        if (numberMissingGradientScoresCount != 0) {
            // Scaling is applied only when some gradient cells were skipped. For example, 6
            // skipped gradient cells against 3 skipped environment cells doubles the gradient
            // total.
            double ratioMissing = (double)numberMissingGradientScoresCount/numberMissingEnvironmentScoresCount;
            totalGradientDistance = ratioMissing*totalGradientDistance; //scale total gradient distance
        }
        System.out.println("totalGradientDistanceAdjusted: " + totalGradientDistance);

        //add the objectives
        objectiveScore = objectiveScore + (data.subObjectiveWeights[0] * totalEnvironmentalDistance);
        // Index 0 weights the environmental total and index 1 the gradient total, so the weights
        // array needs at least two entries.
        objectiveScore = objectiveScore + (data.subObjectiveWeights[1] * totalGradientDistance);

        return SimpleEvaluation.WITH_VALUE(objectiveScore);
    }

    @Override
    public boolean isMinimizing() {
        return true;
    }
}

package belreLor;

import java.util.List;

/**
 * Data of the environment unravelled genotype problem: the normalised phenotype score of each
 * individual (rows) in each environment (columns), 999999.0 marking a missing score.
 */
public class BelreLorData {

    //value marking a missing score or gradient
    static final double MISSING = 999999.0;

    public double[][] phenotypeEnvironmentScoresNormalised;
    //weights of the sub objectives: environmental distance, gradient distance
    public double[] subObjectiveWeights;
    //gradient between each pair of consecutive environments (k, k+1) for each individual
    public double[][] gradientsMatrix;

    /**
     * @param phenotypeEnvironmentScoresNormalised normalised score of each individual (rows) in each environment (columns)
     * @param subObjectiveWeights weights of the environmental and gradient distances
     */
    public BelreLorData(double[][] phenotypeEnvironmentScoresNormalised, double[] subObjectiveWeights) {
        // The array is kept by reference, not copied; later edits by the caller change the scores
        // but not the gradients computed below.
        this.phenotypeEnvironmentScoresNormalised = phenotypeEnvironmentScoresNormalised;
        this.subObjectiveWeights = subObjectiveWeights;
        int numberEnvironments = getNumberEnvironments();
        // With no individuals the environment count is 0, and Math.max keeps the column count at 0
        // instead of -1, which would throw.
        gradientsMatrix = new double[getNumberIndividuals()][Math.max(numberEnvironments - 1, 0)];
        for (int i = 0; i < gradientsMatrix.length; i++) {
            for (int k = 0; k < numberEnvironments - 1; k++) {
                double score1 = phenotypeEnvironmentScoresNormalised[i][k];
                double score2 = phenotypeEnvironmentScoresNormalised[i][k+1];
                // Either score missing marks the gradient missing, not a difference near 999999.
                // For example, 0.0714 then 0.0 gives -0.0714.
                gradientsMatrix[i][k] = (score1 == MISSING || score2 == MISSING) ? MISSING : score2 - score1;
            }
        }
    }

    public int getNumberIndividuals() {
        return phenotypeEnvironmentScoresNormalised.length;
    }

    public int getNumberEnvironments() {
        // Every row is taken to have the length of row 0.
        return phenotypeEnvironmentScoresNormalised.length == 0 ? 0 : phenotypeEnvironmentScoresNormalised[0].length;
    }

    public double[][] getPhenotypeEnvironmentScores() {
        return phenotypeEnvironmentScoresNormalised;
    }

    /**
     * @param individuals order of the individuals (Java IDs)
     * @return the same order as numbers in R (ID + 1)
     */
    public int[] getEntries(List<Integer> individuals) {
        return individuals.stream().mapToInt(i -> i + 1).toArray();
    }

}

package velnoRa;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;

//data of the crossing combinations problem: the table of crossing combinations with rows
//{cross ID, parent 1, parent 2, population size} (parents 1-based), one ID per row (0..),
//the budget on the total population size, the G matrix (parents x parents) and the objective type
public class VelnoRaData implements IntegerIdentifiedData {

    private final int[][] crossingCombinationsPopulationSizes;
    private final int totalNumberCrossesBudget;
    private final double[][] GMatrix;
    private final int ICObjectiveMaximisation;
    private final Set<Integer> ids = new HashSet<>();

    public VelnoRaData(double[][] crossingCombinationsPopulationSizes, int totalNumberCrossesBudget, double[][] GMatrix, int ICObjectiveMaximisation) {
        this.totalNumberCrossesBudget = totalNumberCrossesBudget;
        this.GMatrix = GMatrix;
        this.ICObjectiveMaximisation = ICObjectiveMaximisation;
        this.crossingCombinationsPopulationSizes = new int[crossingCombinationsPopulationSizes.length][];
        for (int i = 0; i < crossingCombinationsPopulationSizes.length; i++) {
            this.crossingCombinationsPopulationSizes[i] = Arrays.stream(crossingCombinationsPopulationSizes[i]).mapToInt(v -> (int) v).toArray();
            ids.add(i);
        }
    }

    @Override
    public Set<Integer> getIDs() {
        return ids;
    }

    public int getNumberCrossingCombinations() {
        return crossingCombinationsPopulationSizes.length;
    }

    public int[][] getCrossingCombinationsPopulationSizes() {
        return crossingCombinationsPopulationSizes;
    }

    public int getTotalNumberCrossesBudget() {
        return totalNumberCrossesBudget;
    }

    //true when the inbreeding coefficient score is maximised, false when it is minimised
    public boolean getObjectiveType() {
        return ICObjectiveMaximisation == 1;
    }

    //total population size of the selected crossing combinations
    public int getGapdSolutionTotalNumberProgenies(Set<Integer> selected) {
        return selected.stream().mapToInt(id -> crossingCombinationsPopulationSizes[id][3]).sum();
    }

    //cross IDs (column 0) of the selected crossing combinations
    public int[] getGapdIdsR(Set<Integer> selected) {
        return selected.stream().mapToInt(id -> crossingCombinationsPopulationSizes[id][0]).toArray();
    }

    //group coancestry of the progeny: 1/2 sum_p sum_q c_p c_q G[p][q], with c_p the population size of
    //the selected crosses having parent p over twice their total population size
    public double getInbreedingCoefficientScore(Integer[] selected) {
        double[] contributions = new double[GMatrix.length];
        double total = 0;
        for (int id : selected) {
            int populationSize = crossingCombinationsPopulationSizes[id][3];
            contributions[crossingCombinationsPopulationSizes[id][1] - 1] += populationSize;
            contributions[crossingCombinationsPopulationSizes[id][2] - 1] += populationSize;
            total += populationSize;
        }
        double score = 0;
        for (int p = 0; p < GMatrix.length; p++) {
            for (int q = 0; q < GMatrix.length; q++) {
                score += (contributions[p] / (2 * total)) * (contributions[q] / (2 * total)) * GMatrix[p][q];
            }
        }
        return score / 2;
    }
}

package ixleRix;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;

/*
 * Data of the crossing combinations problem: the table of crossing combinations with rows
 * {cross ID, parent 1, parent 2, population size} (parents 1-based), one ID per row (0..),
 * the minor allele frequency contribution of each parent and the budget on the total population size.
 */

public class IxleRixData implements IntegerIdentifiedData {

    private final double[] parentsMinorAlleleFrequenciesContributions;
    private final int[][] crossingCombinationsPopulationSizes;
    private final int totalNumberCrossesBudget;
    private final Set<Integer> ids = new HashSet<>();

    public IxleRixData(double[] parentsMinorAlleleFrequenciesContributions, double[][] crossingCombinationsPopulationSizes, int totalNumberCrossesBudget) {
        this.parentsMinorAlleleFrequenciesContributions = parentsMinorAlleleFrequenciesContributions;
        this.totalNumberCrossesBudget = totalNumberCrossesBudget;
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

    // Total population size of the selected crossing combinations
    public int getGapdSolutionTotalNumberProgenies(Set<Integer> selected) {
        return selected.stream().mapToInt(id -> crossingCombinationsPopulationSizes[id][3]).sum();
    }

    // Cross IDs (column 0) of the selected crossing combinations
    public int[] getGapdIdsR(Set<Integer> selected) {
        return selected.stream().mapToInt(id -> crossingCombinationsPopulationSizes[id][0]).toArray();
    }

    // Sum of the contributions of the distinct parents used by the selected crossing combinations
    public double getMinorAllelesFrequencyScore(Integer[] selected) {
        Set<Integer> parents = new HashSet<>();
        for (int id : selected) {
            parents.add(crossingCombinationsPopulationSizes[id][1]);
            parents.add(crossingCombinationsPopulationSizes[id][2]);
        }
        double score = 0;
        for (int parent : parents) {
            score += parentsMinorAlleleFrequenciesContributions[parent - 1];
        }
        return score;
    }
}

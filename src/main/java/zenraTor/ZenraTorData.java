package zenraTor;

import ixleRix.IxleRixData;
import velnoRa.VelnoRaData;

import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;

//data of the combined crossing combinations problem: the minor allele frequency data of ixleRix and the
//inbreeding coefficient data of velnoRa on the same table of crossing combinations, with the weights and
//the numerical bounds {low, high} of both scores
public class ZenraTorData implements IntegerIdentifiedData {

    private final IxleRixData minorAllelesFrequencyData;
    private final VelnoRaData inbreedingCoefficientData;
    private final double[] subObjectiveWeights;
    private final double[][] numericalBounds;

    public ZenraTorData(double[] parentsMinorAlleleFrequenciesContributions, double[][] crossingCombinationsPopulationSizes,
            int totalNumberProgeniesBudget, double[] subObjectiveWeights, double[][] GMatrix, double[][] numericalBounds) {
        minorAllelesFrequencyData = new IxleRixData(parentsMinorAlleleFrequenciesContributions, crossingCombinationsPopulationSizes, totalNumberProgeniesBudget);
        inbreedingCoefficientData = new VelnoRaData(crossingCombinationsPopulationSizes, totalNumberProgeniesBudget, GMatrix, 0);
        this.subObjectiveWeights = subObjectiveWeights;
        this.numericalBounds = numericalBounds;
    }

    @Override
    public Set<Integer> getIDs() {
        return minorAllelesFrequencyData.getIDs();
    }

    public int getNumberCrossingCombinations() {
        return minorAllelesFrequencyData.getNumberCrossingCombinations();
    }

    public int[][] getCrossingCombinationsPopulationSizes() {
        return minorAllelesFrequencyData.getCrossingCombinationsPopulationSizes();
    }

    public int getTotalNumberProgeniesBudget() {
        return minorAllelesFrequencyData.getTotalNumberCrossesBudget();
    }

    public int getGapdSolutionTotalNumberProgenies(Set<Integer> selected) {
        return minorAllelesFrequencyData.getGapdSolutionTotalNumberProgenies(selected);
    }

    public int[] getGapdIdsR(Set<Integer> selected) {
        return minorAllelesFrequencyData.getGapdIdsR(selected);
    }

    public double getGapdMinorAllelesFrequencyScore(Set<Integer> selected) {
        return minorAllelesFrequencyData.getMinorAllelesFrequencyScore(selected.toArray(new Integer[0]));
    }

    public double getGapdInbreedingCoefficientScore(Set<Integer> selected) {
        return inbreedingCoefficientData.getInbreedingCoefficientScore(selected.toArray(new Integer[0]));
    }

    //long-term genetic gain: the scaled minor allele frequency score (more is better) and the scaled
    //inbreeding coefficient score (less is better), weighted
    public double getLTGeneticGain(Integer[] selected) {
        double minorAllelesFrequency = minorAllelesFrequencyData.getMinorAllelesFrequencyScore(selected);
        double inbreedingCoefficient = inbreedingCoefficientData.getInbreedingCoefficientScore(selected);
        return subObjectiveWeights[0] * (minorAllelesFrequency - numericalBounds[0][0]) / (numericalBounds[0][1] - numericalBounds[0][0])
                + subObjectiveWeights[1] * (numericalBounds[1][1] - inbreedingCoefficient) / (numericalBounds[1][1] - numericalBounds[1][0]);
    }
}

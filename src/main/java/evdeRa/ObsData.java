package evdeRa;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;
import org.jamesframework.core.util.SetUtilities;

/**
 * Data of the offspring selection problem, one ID per offspring (0..).
 * 
 * <p>
 * Each offspring row holds the number of its cross among all parent pairs (1,2), (1,3), ..., (2,3), ... (1-based),
 * its two parents (1-based) and the score averaged as the selection gain. The diversity of a selection is measured
 * either by the genetic similarity of the parents of the selected offspring, from one similarity per parent pair in
 * the same pair order, or by their group coancestry (inbreeding coefficient), from the G matrix (parents x parents).
 */
public class ObsData implements IntegerIdentifiedData {

	private final int breedingPopulationSize;
	private final double[][] offspringPhenotypeSimplified;
	private final double[] parentsGeneticSimilarityArray;
	private final double geneticSimilarityWeight;
	private final double penaltyReplicatedIndividuals;
	private final boolean useInbreedingCoefficient;
	private final double[][] GMatrix;
	private final int[] inclusionSet;
	private final Set<Integer> ids = new HashSet<>();
	// lowest and highest group coancestry over a sample of random selections
	private double inbreedingCoefficientMin = Double.MAX_VALUE;
	private double inbreedingCoefficientMax = -Double.MAX_VALUE;

	/**
	 * @param breedingPopulationSize number of parents
	 * @param offspringPhenotypeSimplified one row per offspring: cross number, parent, parent, gain score
	 * @param parentsGeneticSimilarityArray genetic similarity of each parent pair, in the order (1,2), (1,3), ...
	 * @param geneticSimilarityWeight weight of the diversity measurement against the gain
	 * @param penaltyReplicatedIndividuals similarity of a parent with itself, shared by two offspring
	 * @param inbreedingCoefficient "TRUE" to measure diversity by the inbreeding coefficient, otherwise by genetic similarity
	 * @param GMatrix G matrix of the parents
	 * @param inbreedingCoefficientBoundsEstimatorSampleSize number of random selections estimating the bounds of the inbreeding coefficient
	 * @param solutionSize number of selected offspring
	 * @param inclusionSet IDs (Java) of the offspring that must be selected, or null
	 */
	public ObsData(int breedingPopulationSize, double[][] offspringPhenotypeSimplified, double[] parentsGeneticSimilarityArray,
			double geneticSimilarityWeight, double penaltyReplicatedIndividuals, String inbreedingCoefficient, double[][] GMatrix,
			int inbreedingCoefficientBoundsEstimatorSampleSize, int solutionSize, int[] inclusionSet) {
		this.breedingPopulationSize = breedingPopulationSize;
		this.offspringPhenotypeSimplified = offspringPhenotypeSimplified;
		this.parentsGeneticSimilarityArray = parentsGeneticSimilarityArray;
		this.geneticSimilarityWeight = geneticSimilarityWeight;
		this.penaltyReplicatedIndividuals = penaltyReplicatedIndividuals;
		this.useInbreedingCoefficient = "TRUE".equals(inbreedingCoefficient);
		this.GMatrix = GMatrix;
		this.inclusionSet = inclusionSet;
		for (int i = 0; i < offspringPhenotypeSimplified.length; i++) {
			ids.add(i);
		}
		// estimate the bounds of the group coancestry on random selections
		Random random = new Random();
		for (int s = 0; s < inbreedingCoefficientBoundsEstimatorSampleSize; s++) {
			double f = getInbreedingMeasurement(SetUtilities.getRandomSubset(ids, solutionSize, random).toArray(new Integer[0]), false);
			inbreedingCoefficientMin = Math.min(inbreedingCoefficientMin, f);
			inbreedingCoefficientMax = Math.max(inbreedingCoefficientMax, f);
		}
	}

	@Override
	public Set<Integer> getIDs() {
		return ids;
	}

	public double[][] getOffspringPhenotypeSimplified() {
		return offspringPhenotypeSimplified;
	}

	public double getGeneticSimilarityWeight() {
		return geneticSimilarityWeight;
	}

	public int[] getInclusionSet() {
		return inclusionSet;
	}

	public boolean useInbreedingCoefficient() {
		return useInbreedingCoefficient;
	}

	/**
	 * Genetic similarity of two parents (1-based); a parent with itself counts as the replicated individuals penalty.
	 */
	private double getParentsGeneticSimilarity(int parent1, int parent2) {
		if (parent1 == parent2) {
			return penaltyReplicatedIndividuals;
		}
		int p = Math.min(parent1, parent2);
		int q = Math.max(parent1, parent2);
		// position of the pair (p,q) in the order (1,2), (1,3), ..., (2,3), ...
		return parentsGeneticSimilarityArray[(p - 1) * (2 * breedingPopulationSize - p) / 2 + (q - p - 1)];
	}

	/**
	 * Genetic similarity of a selection: the mean, over all pairs of selected offspring, of the mean similarity
	 * between a parent of one and a parent of the other.
	 * 
	 * @param selected IDs of the selected offspring
	 * @return genetic similarity of the selection (0 for less than two offspring)
	 */
	public double getSolutionGeneticSimilarity(Integer[] selected) {
		double similarity = 0;
		int numberPairs = 0;
		for (int i = 0; i < selected.length; i++) {
			for (int j = i + 1; j < selected.length; j++) {
				for (int a = 1; a <= 2; a++) {
					for (int b = 1; b <= 2; b++) {
						similarity += getParentsGeneticSimilarity((int) offspringPhenotypeSimplified[selected[i]][a],
								(int) offspringPhenotypeSimplified[selected[j]][b]) / 4;
					}
				}
				numberPairs++;
			}
		}
		return numberPairs == 0 ? 0 : similarity / numberPairs;
	}

	/**
	 * Group coancestry of a selection, f = 1/2 sum_p sum_q c_p c_q G[p][q], with c_p the share of parent p among
	 * the parents of the selected offspring. Normalised, it is (fmax - f) / (fmax - fmin), so that higher is better.
	 * 
	 * @param selected IDs of the selected offspring
	 * @param normalised whether to normalise with the estimated bounds
	 * @return group coancestry of the selection
	 */
	public double getInbreedingMeasurement(Integer[] selected, boolean normalised) {
		double[] contributions = new double[GMatrix.length];
		for (int id : selected) {
			contributions[(int) offspringPhenotypeSimplified[id][1] - 1] += 1.0 / (2 * selected.length);
			contributions[(int) offspringPhenotypeSimplified[id][2] - 1] += 1.0 / (2 * selected.length);
		}
		double f = 0;
		for (int p = 0; p < GMatrix.length; p++) {
			for (int q = 0; q < GMatrix.length; q++) {
				f += contributions[p] * contributions[q] * GMatrix[p][q];
			}
		}
		f = f / 2;
		return normalised ? (inbreedingCoefficientMax - f) / (inbreedingCoefficientMax - inbreedingCoefficientMin) : f;
	}

	/**
	 * @param selected IDs of the selected offspring
	 * @return mean gain score of the selection
	 */
	public double getObsTraitsPhenotypeEvaluation(Set<Integer> selected) {
		return selected.stream().mapToDouble(id -> offspringPhenotypeSimplified[id][3]).average().orElse(0);
	}

	/**
	 * @param selected IDs of the selected offspring
	 * @return genetic similarity of the selection
	 */
	public double getObsGeneticSimilarity(Set<Integer> selected) {
		return getSolutionGeneticSimilarity(selected.toArray(new Integer[0]));
	}

	/**
	 * @param selected IDs of the selected offspring
	 * @return the cross number (column 0) of each selected offspring
	 */
	public int[] getObsIdsR(Set<Integer> selected) {
		return selected.stream().mapToInt(id -> (int) offspringPhenotypeSimplified[id][0]).toArray();
	}

}

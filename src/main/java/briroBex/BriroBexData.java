package briroBex;

import dratenix.MultiSubsetSolution;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;

/**
 * Data of the heterotic pools problem. The IDs are the parent numbers. The general and specific combining
 * abilities (GCA, SCA) are computed on the first hybrid trait: with mu the mean over all hybrids, GCA(i) is the
 * mean over the hybrids of parent i minus mu, and SCA(i,j) the observed mean of the pair minus mu, GCA(i) and
 * GCA(j) (0 for a pair never observed).
 */
public class BriroBexData implements IntegerIdentifiedData {

    private final Set<Integer> ids = new HashSet<>();
    private final Map<Integer, BriroBexParent> parents = new HashMap<>();
    // mean over all hybrids of the first trait
    private double mu;
    // {sum, count} of the first trait over the hybrids of each observed pair of parents
    private final Map<String, double[]> pairValues = new HashMap<>();
    // relationship of each pair of parents
    private final Map<String, Double> relationships = new HashMap<>();
    private final String[][] constraintParameters;
    private final double[] indexWeights;
    private final Set<Integer> fixedIDsSubset1 = new HashSet<>();
    private final Set<Integer> fixedIDsSubset2 = new HashSet<>();
    private final int[] solution1;
    private final int[] solution2;

    private BriroBexData(String[][] constraintParameters, double[] indexWeights, int[] solution1, int[] solution2) {
        this.constraintParameters = constraintParameters;
        this.indexWeights = indexWeights;
        this.solution1 = solution1;
        this.solution2 = solution2;
    }

    /**
     * Creates the data of the heterotic pools problem.
     * 
     * @param hybridPhenotype one row per hybrid: hybrid number, parent, parent, trait values
     * @param parentPhenotype one row per parent: parent number, own values for the hybrid traits (in the same order),
     *        the pool the parent is fixed in ("1", "2" or ""), one categorical value per trait constraint name
     * @param traitConstraintNames names of the categorical values
     * @param parentRelationship one row per pair of parents: parent, parent, relationship
     * @param constraintParameters one row per demand: trait constraint name or "relationship", value for pool 1,
     *        value for pool 2 ("" for no demand)
     * @param subsetSize1 size of pool 1
     * @param subsetSize2 size of pool 2
     * @param indexWeights weights of the sub indices of {@link BriroBexObjective}
     * @param solution1 parent numbers of the initial pool 1
     * @param solution2 parent numbers of the initial pool 2
     * @return the data
     */
    public static BriroBexData createBriroBexData(String[][] hybridPhenotype, String[][] parentPhenotype, String[] traitConstraintNames,
            double[][] parentRelationship, String[][] constraintParameters, int subsetSize1, int subsetSize2, double[] indexWeights,
            int[] solution1, int[] solution2) {
        BriroBexData data = new BriroBexData(constraintParameters, indexWeights, solution1, solution2);
        // hybrid values per parent and per pair
        Map<Integer, double[]> parentValues = new HashMap<>();
        double total = 0;
        for (String[] hybrid : hybridPhenotype) {
            int parent1 = Integer.parseInt(hybrid[1]);
            int parent2 = Integer.parseInt(hybrid[2]);
            double value = Double.parseDouble(hybrid[3]);
            total += value;
            for (int parent : new int[]{parent1, parent2}) {
                double[] sumCount = parentValues.computeIfAbsent(parent, p -> new double[2]);
                sumCount[0] += value;
                sumCount[1]++;
            }
            double[] sumCount = data.pairValues.computeIfAbsent(pairKey(parent1, parent2), p -> new double[2]);
            sumCount[0] += value;
            sumCount[1]++;
        }
        data.mu = total / hybridPhenotype.length;
        // parents
        for (String[] parent : parentPhenotype) {
            int id = Integer.parseInt(parent[0]);
            int poolColumn = parent.length - 1 - traitConstraintNames.length;
            Map<String, String> traitConstraintValues = new HashMap<>();
            for (int t = 0; t < traitConstraintNames.length; t++) {
                traitConstraintValues.put(traitConstraintNames[t], parent[poolColumn + 1 + t]);
            }
            double[] sumCount = parentValues.get(id);
            double gca = sumCount == null ? 0 : sumCount[0] / sumCount[1] - data.mu;
            data.parents.put(id, new BriroBexParent(Double.parseDouble(parent[1]), gca, traitConstraintValues));
            data.ids.add(id);
            if (parent[poolColumn].equals("1")) {
                data.fixedIDsSubset1.add(id);
            } else if (parent[poolColumn].equals("2")) {
                data.fixedIDsSubset2.add(id);
            }
        }
        for (double[] relationship : parentRelationship) {
            data.relationships.put(pairKey((int) relationship[0], (int) relationship[1]), relationship[2]);
        }
        return data;
    }

    // key of a pair of parents, whatever their order
    private static String pairKey(int id1, int id2) {
        return Math.min(id1, id2) + "," + Math.max(id1, id2);
    }

    @Override
    public Set<Integer> getIDs() {
        return ids;
    }

    public BriroBexParent getParent(int id) {
        return parents.get(id);
    }

    public double getSCA(int id1, int id2) {
        double[] sumCount = pairValues.get(pairKey(id1, id2));
        return sumCount == null ? 0 : sumCount[0] / sumCount[1] - mu - getParent(id1).getGCA() - getParent(id2).getGCA();
    }

    public double getModelF1(int id1, int id2) {
        return mu + getParent(id1).getGCA() + getParent(id2).getGCA();
    }

    public double getAdjF1(int id1, int id2) {
        return getModelF1(id1, id2) + getSCA(id1, id2);
    }

    public double getMidParentHeterosis(int id1, int id2) {
        return getAdjF1(id1, id2) - (getParent(id1).getOwnValue() + getParent(id2).getOwnValue()) / 2;
    }

    // relationship of two parents, 0 for a pair not given
    public double getRelationship(int id1, int id2) {
        return relationships.getOrDefault(pairKey(id1, id2), 0.0);
    }

    public String[][] getConstraintParameters() {
        return constraintParameters;
    }

    public double[] getIndexWeights() {
        return indexWeights;
    }

    public Set<Integer> getFixedIDsSubset1() {
        return fixedIDsSubset1;
    }

    public Set<Integer> getFixedIDsSubset2() {
        return fixedIDsSubset2;
    }

    /**
     * @return a solution over all parents with pools 1 and 2 holding the initial pools
     */
    public MultiSubsetSolution createInitialSolution() {
        Map<Integer, Set<Integer>> pools = new HashMap<>();
        pools.put(1, new HashSet<>());
        pools.put(2, new HashSet<>());
        Arrays.stream(solution1).forEach(pools.get(1)::add);
        Arrays.stream(solution2).forEach(pools.get(2)::add);
        return new MultiSubsetSolution(ids, pools.keySet(), pools);
    }
}

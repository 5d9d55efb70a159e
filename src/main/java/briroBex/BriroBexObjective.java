/*
 * Scores a selection of two pools as a weighted sum of five indices read from the data: a ratio of
 * mean GCA to mean SCA; averages of model F1, adjusted F1 and mid-parent heterosis over all cross
 * pairs; and a ratio of GCA variance to SCA variance. evaluate takes the subsets of pools 1 and 2,
 * computes only the indices with a positive weight, and adds them up. The two ratio helpers share
 * getMeanGCA and getMeanSCA. Higher scores are better.
 */
package briroBex;

import dratenix.MultiSubsetSolution;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;

public class BriroBexObjective implements Objective<MultiSubsetSolution,BriroBexData> {
    
    public BriroBexObjective () {}

    @Override
    public boolean isMinimizing() {
        return false;
    }

    @Override
    public Evaluation evaluate(MultiSubsetSolution solution, BriroBexData data) {
        
        // Positions 0 to 4 of the weights pick the five indices in the order used below, so the
        // array needs at least five entries.
        double[] indexWeights = data.getIndexWeights();
        
        Map<Integer,Set<Integer>> selected = solution.getDataIDsPerPool();
        
        // The pools are read by the fixed keys 1 and 2.
        Set<Integer> subset1 = selected.get(1);
        Set<Integer> subset2 = selected.get(2);
         
        double ratioMeanGCA_meanSCA = 0;
        // An index whose weight is zero or below is skipped and left at 0. This saves its pairwise
        // loops and adds nothing to eval.
        if (indexWeights[0] > 0) ratioMeanGCA_meanSCA = getRatioMeanGCA_meanSCA(data, subset1, subset2);
        
        double averageModelF1 = 0;
        if (indexWeights[1] > 0) averageModelF1 = getAverageModelF1(data, subset1, subset2);

        double averageAdjF1 = 0;
        if (indexWeights[2] > 0) averageAdjF1 = getAverageAdjF1(data, subset1, subset2);
        
        double midParentHeterosis = 0;
        if (indexWeights[3] > 0) midParentHeterosis = getMidParentHeterosis(data, subset1, subset2);

        double ratioVarianceGCA_varianceSCA = 0;
        if (indexWeights[4] > 0) ratioVarianceGCA_varianceSCA = getRatioVarianceGCA_varianceSCA(data, subset1, subset2);
        
        double eval = indexWeights[0] * (ratioMeanGCA_meanSCA) + indexWeights[1] * (averageModelF1) + indexWeights[2] * (averageAdjF1) + indexWeights[3] * (midParentHeterosis) + indexWeights[4] * (ratioVarianceGCA_varianceSCA);
        
        return SimpleEvaluation.WITH_VALUE(eval);
    }
    
    private double getAverageModelF1Within(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        double sum = 0;
        int count = 0;
        
        ArrayList<Integer> set1 = new ArrayList<Integer>(subset1);
        for (int i = 0; i < set1.size(); i++) {
            int id1 = set1.get(i);
            for (int j = i+1; j < set1.size(); j++) {
                int id2 = set1.get(j);
                sum += data.getModelF1(id1,id2);
                count++;
            }
        }
        
        ArrayList<Integer> set2 = new ArrayList<Integer>(subset2);
        for (int i = 0; i < set2.size(); i++) {
            int id1 = set2.get(i);
            for (int j = i+1; j < set2.size(); j++) {
                int id2 = set2.get(j);
                sum += data.getModelF1(id1,id2);
                count++;
            }
        }
        
        return count == 0 ? 0 : sum/count;
    }
    
    private double getRatioMeanGCA_meanSCA(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        // The union counts an ID found in both subsets only once. Mean GCA is therefore taken over
        // distinct parents, while mean SCA is taken over every cross pair.
        HashSet<Integer> allIDs = new HashSet<Integer>();
        allIDs.addAll(subset1);
        allIDs.addAll(subset2);
        double meanS = getMeanSCA(data, subset1, subset2);
        // When the mean SCA is exactly 0, the ratio is reported as 0 and no division takes place.
        return meanS == 0 ? 0 : getMeanGCA(data,allIDs)/meanS;
    }
    
    private double getAverageModelF1(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        double modelF1 = 0;
        for (int id1 : subset1) {
            for (int id2 : subset2){
                modelF1 += data.getModelF1(id1, id2);
            }
        }
        // The sum is divided by the number of cross pairs. For example, 3 IDs in pool 1 and 4 in
        // pool 2 give 12 pairs. The two helpers below average the same way.
        return modelF1/(subset1.size()*subset2.size());
    }
    
    private double getAverageAdjF1(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        double adjF1 = 0;
        for (int id1 : subset1) {
            for (int id2 : subset2){
                adjF1 += data.getAdjF1(id1, id2);
            }
        }
        return adjF1/(subset1.size()*subset2.size());
    }

    private double getMidParentHeterosis(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        double midParentHeterosis = 0;
        for (int id1 : subset1) {
            for (int id2 : subset2){
                midParentHeterosis += data.getMidParentHeterosis(id1, id2);
            }
        }
        return midParentHeterosis/(subset1.size()*subset2.size());
    }

    private double getRatioVarianceGCA_varianceSCA(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        HashSet<Integer> allIDs = new HashSet<Integer>();
        allIDs.addAll(subset1);
        allIDs.addAll(subset2);
        double varG;
        // With one distinct ID or none, there is no spread, so the GCA variance is set to 0.
        if (allIDs.size() <= 1) {
            varG = 0;       
        } else {
            double meanG = getMeanGCA(data,allIDs);

            double sumOfSquares = 0;
            for (int id : allIDs) {
                sumOfSquares += Math.pow(data.getParent(id).getGCA()-meanG,2);
            }

            // This is sample variance with an n-1 divisor. For example, GCAs of 1 and 3 give a
            // mean of 2, a sum of squares of 2, and varG = 2/1 = 2.
            varG = sumOfSquares/(allIDs.size()-1);
        }
        double varS;
        // Fewer than two cross pairs give no SCA variance, so it is set to 0.
        if ((subset1.size()*subset2.size()) <= 1) {
            varS = 0;       
        } else {
            double meanS = getMeanSCA(data,subset1,subset2);

            double sumOfSquares = 0;
            for (int id1 : subset1){
                for (int id2 : subset2){
                    sumOfSquares += Math.pow(data.getSCA(id1, id2)-meanS,2);
                }
            }

            // The same n-1 divisor applies over the cross pairs. For example, subsets of sizes 2
            // and 3 give 6 SCA values, and their sum of squares is divided by 5.
            varS = sumOfSquares/(subset1.size()*subset2.size()-1);
        }
        
        // A zero SCA variance makes the ratio 0, which covers the single-pair case from above.
        return varS == 0 ? 0 : varG/varS;
    }
    
    private double getMeanGCA(BriroBexData data, Set<Integer> allIDs) {
        double gca = 0;
        for (int id : allIDs) {
            gca+=data.getParent(id).getGCA();
        }
        return gca/allIDs.size();
    }
    
    private double getMeanSCA(BriroBexData data, Set<Integer> subset1, Set<Integer> subset2) {
        double sca = 0;
        for (int id1 : subset1 ) {
            for (int id2 : subset2) {
                sca+=data.getSCA(id1,id2);
            }
        }
        return sca/(subset1.size()*subset2.size());
    }
}

package dratenix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.jamesframework.core.problems.GenericProblem;
import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;
import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.util.SetUtilities;

/**
 * Multiple non-overlapping subset problem.
 * 
 * Note: Possibility to generate a solution satisfying lower bounds
 * constraints as well.
 * 
 * 
 * @param <DataType> type of entity data , should implement {@link IntegerIdentifiedData}
 */
public class MultiSubsetProblem<DataType extends IntegerIdentifiedData>
        extends GenericProblem<MultiSubsetSolution, DataType> {

    
    // parameters
    private List<Integer> minSubsetSize;	// minimum size pools
    private List<Integer> maxSubsetSize;	// maximum size pools

    /**
     * Create a new subset problem, given an objective function, the data, the minimum and maximum subset sizes.
     * 
     * @param objective objective function, should be compatible with {@link MultiSubsetSolution} and underlying data type
     * @param data underlying entity data
     * @param minSubsetSize minimum size of each subset, should be >= 0 and <= the corresponding maximum size
     * @param maxSubsetSize maximum size of each subset, should be >= the corresponding minimum size; their sum should be <= number of entities in subset data
     * @throws NullPointerException if data is null
     * @throws IllegalArgumentException if a minimum size is < 0, a minimum size exceeds its maximum size, the number of
     *         minimum and maximum sizes differs, or the sum of maximum sizes exceeds the number of entities in data
     */
    public MultiSubsetProblem(Objective<? super MultiSubsetSolution, ? super DataType> objective,
            DataType data, List<Integer> minSubsetSize, List<Integer> maxSubsetSize) {
        // call constructor of super, set random solution generator (see below)
        super(data, objective, (Random rg, DataType d) -> {
            // initialize set of all pool IDs (not including 0)
            Set<Integer> poolIDs = new HashSet<>();
            for(int i=1 ; i<= minSubsetSize.size() ; i++){
                poolIDs.add(i);
            }
        	// initialize new solution
            MultiSubsetSolution sol = new MultiSubsetSolution(d.getIDs(), poolIDs);
            // construct random solution subset per subset
            Iterator<Integer> iterPool = poolIDs.iterator();
            int index = 0;
            while (iterPool.hasNext()){
            	int poolID = iterPool.next();
            	// pick random subset size
            	int size = minSubsetSize.get(index) + rg.nextInt(maxSubsetSize.get(index) - minSubsetSize.get(index) + 1);
            	// draw random subset of entities not yet selected, and select them in this solution
            	Set<Integer> selected = SetUtilities.getRandomSubset(sol.getUnselectedIDs(), size, rg);
            	Iterator<Integer> iter = selected.iterator();
            	while (iter.hasNext()){
            		sol.select(iter.next(), poolID);
            	}
            	// increment index
            	index += 1;
            }
            return sol;
        });
        // check input pre-conditions
        if (data == null) {
            throw new NullPointerException("Error while creating subset problem: subset data is required, can not be null.");
        }
        if (Collections.min(minSubsetSize) < 0) {
            throw new IllegalArgumentException("Error while creating subset problem: minimum subset size should be >= 0.");
        }
        int maxSubsetSum = 0;
        for (int size : maxSubsetSize){
        	maxSubsetSum += size;
        }
        if (maxSubsetSum > data.getIDs().size()) {
            throw new IllegalArgumentException("Error while creating subset problem: sum of maximum subset sizes can not be larger than "
                    + "number of entities in underlying subset data.");
        }
        if (minSubsetSize.size() != maxSubsetSize.size()){
        	throw new IllegalArgumentException("Error while creating subset problem: there should be as many minimal as maximal subset sizes specified.");
        }
        for (int i = 0; i< minSubsetSize.size() ; i++){
        	if (minSubsetSize.get(i) > maxSubsetSize.get(i)) {
        		throw new IllegalArgumentException("Error while creating subset problem: minimum subset size should be <= maximum subset size.");
        	}
        }
        // store parameters
        this.minSubsetSize = new ArrayList<>(minSubsetSize);
        this.maxSubsetSize = new ArrayList<>(maxSubsetSize);
   }
    
    
	/**
     * Construct a random solution with the size of each subset between the
     * given limits.
     * @return random solution
     */
    @Override
    public MultiSubsetSolution createRandomSolution() {
        // obtain random generator
        Random rg = ThreadLocalRandom.current();
        // initialize set of all pool IDs (not including 0)
        Set<Integer> poolIDs = new HashSet<>();
        for(int i=1 ; i<= minSubsetSize.size() ; i++){
            poolIDs.add(i);
        }
    	// initialize new solution
        MultiSubsetSolution sol = new MultiSubsetSolution(getData().getIDs(), poolIDs);
        // construct random solution subset per subset
        Iterator<Integer> iterPool = poolIDs.iterator();
        int index = 0;
        while (iterPool.hasNext()){
        	int poolID = iterPool.next();
        	// pick random subset size
        	int size = minSubsetSize.get(index) + rg.nextInt(maxSubsetSize.get(index) - minSubsetSize.get(index) + 1);
        	// draw random subset of entities not yet selected, and select them in this solution
        	Set<Integer> selected = SetUtilities.getRandomSubset(sol.getUnselectedIDs(), size, rg);
        	Iterator<Integer> iter = selected.iterator();
        	while (iter.hasNext()){
        		sol.select(iter.next(), poolID);
        	}
        	// increment index
        	index += 1;
        }
        return sol;
    }

}

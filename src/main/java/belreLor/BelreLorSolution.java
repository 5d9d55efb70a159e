package belreLor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jamesframework.core.problems.sol.Solution;

public class BelreLorSolution extends Solution {

    //instance data
    private List<Integer> individuals;

    /**
     * Enables creation of BelreLorSolution, a class that extends Solution from generic java
     * 
     * @param individuals a list of Integer. Represents the current ordering of individuals in this solution
     */
    public BelreLorSolution(List<Integer> individuals) {
        this.individuals = individuals;
    }

    /**
     * @return, the list of individuals
     */
    public List<Integer> getIndividuals() {
        return individuals;
    }

    /**
     * Swps two individual values in the solution. Used to create the neighbourhood
     * 
     * @param i, index position 1 of individual to swap with individual at index position 2
     * @param j, index position 2 of individual to swap with individual at index position 1
     */
    public void swapIndividualEntries(int i, int j) {
        Collections.swap(individuals, i, j);
    }
    
    @Override
    public BelreLorSolution copy() {
        return new BelreLorSolution(new ArrayList<>(individuals));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        final BelreLorSolution other = (BelreLorSolution) obj;
        
        //two solutions are the same if and only if their ordered lists of individuals are equal
        return Objects.equals(this.individuals, other.individuals);
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(this.individuals);
    }

}

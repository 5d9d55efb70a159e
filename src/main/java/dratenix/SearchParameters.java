package dratenix;

/**
 * Stop criteria shared by all searches.
 */
public class SearchParameters {

    private final int maximumSearchTime;		// milliseconds
    private final int timeWithoutImprovement;	// milliseconds
    private final int maximumNumberSteps;

    /**
     * Creates the stop criteria of a search.
     * 
     * @param maximumSearchTime maximum runtime in milliseconds
     * @param timeWithoutImprovement maximum runtime without improvement of the best solution in milliseconds
     * @param maximumNumberSteps maximum number of steps
     */
    public SearchParameters(int maximumSearchTime, int timeWithoutImprovement, int maximumNumberSteps) {
        this.maximumSearchTime = maximumSearchTime;
        this.timeWithoutImprovement = timeWithoutImprovement;
        this.maximumNumberSteps = maximumNumberSteps;
    }

    public int getMaximumSearchTime() {
        return maximumSearchTime;
    }

    public int getTimeWithoutImprovement() {
        return timeWithoutImprovement;
    }

    public int getMaximumNumberSteps() {
        return maximumNumberSteps;
    }

}

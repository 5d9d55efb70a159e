package dratenix;

/**
 * Parameters of an analysis comparing searches: the problem and search IDs and the number of runs of each search.
 */
public class AnalysisParameters {

    private final int numberProblems;
    private final int numberSearches;
    private final int numberRuns;
    private final String[] problemIds;
    private final String[] searchIds;

    /**
     * Creates the parameters of an analysis.
     * 
     * @param numberProblems number of problems
     * @param numberSearches number of searches
     * @param numberRuns number of runs of each search on each problem
     * @param problemIds ID of each problem
     * @param searchIds ID of each search
     */
    public AnalysisParameters(int numberProblems, int numberSearches, int numberRuns, String[] problemIds, String[] searchIds) {
        this.numberProblems = numberProblems;
        this.numberSearches = numberSearches;
        this.numberRuns = numberRuns;
        this.problemIds = problemIds;
        this.searchIds = searchIds;
    }

    public int getNumberProblems() {
        return numberProblems;
    }

    public int getNumberSearches() {
        return numberSearches;
    }

    public int getNumberRuns() {
        return numberRuns;
    }

    public String[] getProblemIds() {
        return problemIds;
    }

    public String[] getSearchIds() {
        return searchIds;
    }

}

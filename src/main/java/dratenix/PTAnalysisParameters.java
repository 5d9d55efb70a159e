package dratenix;

/**
 * Parameters of an analysis of parallel tempering searches: the settings of each search.
 */
public class PTAnalysisParameters {

    private final AnalysisParameters analysisData;
    private final double[][] settings;

    /**
     * @param analysisData problem and search IDs, number of runs
     * @param settings one row per search: number of processors, final temperature, initial temperature
     */
    public PTAnalysisParameters(AnalysisParameters analysisData, double[][] settings) {
        this.analysisData = analysisData;
        this.settings = settings;
    }

    public AnalysisParameters getAnalysisData() {
        return analysisData;
    }

    public double[][] getSettings() {
        return settings;
    }

}

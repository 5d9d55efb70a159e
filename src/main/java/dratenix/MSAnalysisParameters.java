package dratenix;

/**
 * Parameters of an analysis of Metropolis searches: the temperature of each search.
 */
public class MSAnalysisParameters {

    private final AnalysisParameters analysisData;
    private final double[] initialTemperatures;

    /**
     * @param analysisData problem and search IDs, number of runs
     * @param initialTemperatures temperature of each search
     */
    public MSAnalysisParameters(AnalysisParameters analysisData, double[] initialTemperatures) {
        this.analysisData = analysisData;
        this.initialTemperatures = initialTemperatures;
    }

    public AnalysisParameters getAnalysisData() {
        return analysisData;
    }

    public double[] getInitialTemperatures() {
        return initialTemperatures;
    }

}

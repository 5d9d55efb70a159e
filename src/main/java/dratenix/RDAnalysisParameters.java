package dratenix;

/**
 * Parameters of an analysis of random descent searches.
 */
public class RDAnalysisParameters {

    private final AnalysisParameters analysisData;

    /**
     * @param analysisData problem and search IDs, number of runs
     */
    public RDAnalysisParameters(AnalysisParameters analysisData) {
        this.analysisData = analysisData;
    }

    public AnalysisParameters getAnalysisData() {
        return analysisData;
    }

}

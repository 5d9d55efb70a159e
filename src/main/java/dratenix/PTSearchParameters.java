package dratenix;

/**
 * Parameters of a parallel tempering search: the stop criteria, the number of replicas
 * and the range of their temperatures.
 */
public class PTSearchParameters {

    private final SearchParameters searchData;
    private final int numberProcessors;
    private final double finalTemperature;
    private final double initialTemperature;

    /**
     * Creates the parameters of a parallel tempering search.
     * 
     * @param searchData stop criteria
     * @param numberProcessors number of replicas
     * @param finalTemperature lowest temperature of the replicas
     * @param initialTemperature highest temperature of the replicas
     */
    public PTSearchParameters(SearchParameters searchData, int numberProcessors, double finalTemperature, double initialTemperature) {
        this.searchData = searchData;
        this.numberProcessors = numberProcessors;
        this.finalTemperature = finalTemperature;
        this.initialTemperature = initialTemperature;
    }

    public SearchParameters getSearchData() {
        return searchData;
    }

    public int getNumberProcessors() {
        return numberProcessors;
    }

    public double getFinalTemperature() {
        return finalTemperature;
    }

    public double getInitialTemperature() {
        return initialTemperature;
    }

}

package dratenix;

/**
 * Parameters of a Metropolis search: the stop criteria and the temperature.
 */
public class MSSearchParameters {

    private final SearchParameters searchData;
    private final double initialTemperature;

    /**
     * Creates the parameters of a Metropolis search.
     * 
     * @param searchData stop criteria
     * @param initialTemperature temperature of the search
     */
    public MSSearchParameters(SearchParameters searchData, double initialTemperature) {
        this.searchData = searchData;
        this.initialTemperature = initialTemperature;
    }

    public SearchParameters getSearchData() {
        return searchData;
    }

    public double getInitialTemperature() {
        return initialTemperature;
    }

}

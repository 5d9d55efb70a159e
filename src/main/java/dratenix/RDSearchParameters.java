package dratenix;

/**
 * Parameters of a random descent search: the stop criteria.
 */
public class RDSearchParameters {

    private final SearchParameters searchData;

    /**
     * Creates the parameters of a random descent search.
     * 
     * @param searchData stop criteria
     */
    public RDSearchParameters(SearchParameters searchData) {
        this.searchData = searchData;
    }

    public SearchParameters getSearchData() {
        return searchData;
    }

}

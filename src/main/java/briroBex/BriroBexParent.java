package briroBex;

import java.util.Map;

/**
 * A parent of the heterotic pools problem: its own value for the first hybrid trait, its general combining
 * ability (GCA) on that trait and its categorical values, by trait constraint name.
 */
public class BriroBexParent {

    private final double ownValue;
    private final double gca;
    private final Map<String, String> traitConstraintValues;

    public BriroBexParent(double ownValue, double gca, Map<String, String> traitConstraintValues) {
        this.ownValue = ownValue;
        this.gca = gca;
        this.traitConstraintValues = traitConstraintValues;
    }

    public double getOwnValue() {
        return ownValue;
    }

    public double getGCA() {
        return gca;
    }

    public String getTraitConstraintValue(String traitConstraintName) {
        return traitConstraintValues.get(traitConstraintName);
    }
}

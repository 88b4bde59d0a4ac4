package unnamed;

/**
 * Holds values and a count; IsotopePatternCalculator creates and fills them.
 */
public final class SampleData {
    public double values[];
    public int size;

    SampleData() {
    }
}

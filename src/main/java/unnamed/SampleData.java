package unnamed;

/**
 * Holds values and a count; instances come only from inside this class.
 */
public final class SampleData {
    public double values[];
    public int size;

    private SampleData() {
    }
}

package unnamed;

/**
 * Plain mutable record of a peak.
 */
public final class Peak {
    public int charge;
    public int index;
    public double mass;
    public int count;
}

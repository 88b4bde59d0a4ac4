package unnamed;

/**
 *
 * This class associates a double with a float.
 */

public final class WeightedValue {
    public final double value;
    public final float weight;

    public WeightedValue(double value, float weight) {
        this.value = value;
        this.weight = weight;
    }

    @Override
    public final String toString()
    {
        return String.format("%f, %f", value, weight);
    }
}

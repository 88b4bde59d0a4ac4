package unnamed;

/**
 * An abstract interface representing a set of points.
 */
public interface PointSeries {
    int size();

    WeightedValue get(int i);

    double position(int i);
    float intensity(int i);

    WeightedValue[] toArray();
}

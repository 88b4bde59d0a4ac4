/*
 * Sorts Integer indices into the given series so that higher intensities come first; equal
 * intensities compare as equal.
 */
package unnamed;

import java.util.Comparator;

final class IntensityDescComparator implements Comparator {
    IntensityDescComparator(PointSeries peaks) {
        this.peaks = peaks;
    }

    public final int compare(Object o1, Object o2) {
        int i = ((Integer) o1).intValue();
        int j = ((Integer) o2).intValue();
        return Double.compare(peaks.intensity(j), peaks.intensity(i));
    }

    private PointSeries peaks;
}

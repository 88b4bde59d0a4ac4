/*
 * Orders IsotopePatternCalculator objects by ascending mass field; Double.compare gives NaN and
 * signed zeros a fixed order.
 */
package unnamed;

import java.util.Comparator;

final class CandidateMassComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        IsotopePatternCalculator e1 = (IsotopePatternCalculator) o1;
        IsotopePatternCalculator e2 = (IsotopePatternCalculator) o2;
        return Double.compare(e1.mass, e2.mass);
    }
}

/*
 * Orders ScoredPeak objects by ascending mass, using Double.compare.
 */
package unnamed;

import java.util.Comparator;

final class ByMassComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		ScoredPeak p1 = (ScoredPeak)o1;
		ScoredPeak p2 = (ScoredPeak)o2;
		
		return Double.compare(p1.mass, p2.mass);
	}
}

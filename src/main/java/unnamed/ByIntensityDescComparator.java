/*
 * Orders ScoredPeak objects by intensity, highest first.
 */
package unnamed;

import java.util.Comparator;

final class ByIntensityDescComparator implements Comparator {

	// highest intensity peaks first
	@Override
	public final int compare(Object o1, Object o2) {
		ScoredPeak p1 = (ScoredPeak)o1;
		ScoredPeak p2 = (ScoredPeak)o2;
		// The arguments are swapped so that larger intensities sort earlier.
		return Float.compare(p2.intensity, p1.intensity);
	}

}
